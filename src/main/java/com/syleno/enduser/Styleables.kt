package com.syleno.enduser

import com.syleno.fleet.R

/** The app's own views' attribute arrays, read by index. */
object Styleables {
    /** 0 error colour, 1 hint colour, 2 font. */
    @JvmField
    val PhoneNumberSelector: IntArray = R.styleable.PhoneNumberSelector
}
