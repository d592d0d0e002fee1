package com.syleno.enduser.ui.screens.product_services.book_a_service

import android.content.Context

/** A text to show: a string resource or words as they are. */
class UiText private constructor(private val res: Int?, private val text: String?) {
    constructor(res: Int) : this(res, null)
    constructor(text: String) : this(null, text)

    fun asString(context: Context): String = text ?: context.getString(res!!)
}
