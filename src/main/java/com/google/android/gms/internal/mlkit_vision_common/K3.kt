package com.google.android.gms.internal.mlkit_vision_common

import java.text.NumberFormat
import java.util.Locale

/** The app's number helper, which R8 moved here: a number written in [Locale]'s way with [decimals] decimals. */
object K3 {
    fun a(value: Double, decimals: Int, locale: Locale): String =
        NumberFormat.getNumberInstance(locale).apply {
            minimumFractionDigits = decimals
            maximumFractionDigits = decimals
        }.format(value)
}
