package com.google.android.gms.internal.mlkit_vision_common

import androidx.annotation.PluralsRes
import androidx.annotation.StringRes
import ct.utils.strings.StringRef

/** The app's text references, which R8 moved here: a string resource, a plural, or plain text. */
object R3 {

    /** A plural resource for [quantity], with a format argument. */
    fun a(@PluralsRes plural: Int, quantity: Int, arg: Any?): StringRef =
        StringRef(refParam = plural, quantityParam = quantity, args1 = arg)

    /** A string resource, with a format argument. */
    fun b(@StringRes ref: Int, arg: Any?): StringRef = StringRef(refParam = ref, args1 = arg)

    /** Plain text. */
    fun c(text: String): StringRef = StringRef(stringParam = text)
}
