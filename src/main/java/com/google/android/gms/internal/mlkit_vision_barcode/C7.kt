package com.google.android.gms.internal.mlkit_vision_barcode

import com.google.android.gms.internal.mlkit_vision_common.R3
import com.syleno.fleet.R
import ct.utils.strings.StringRef

/** The text that the error views show for a failure (R8 moved this helper here). */
object C7 {
    fun a(error: Throwable) = ErrorText(error)

    class ErrorText(private val error: Throwable) {
        /** The failure's own message, or that something went wrong. */
        fun a(): StringRef = error.message?.let(R3::c) ?: R3.b(R.string.generic_error, null)
    }
}
