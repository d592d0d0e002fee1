package com.google.android.gms.internal.mlkit_vision_common

/** The app's text-case helper, which R8 moved here: a label with each word's first letter in capitals. */
object w3 {
    fun b(text: String): String =
        text.split(" ").joinToString(" ") { word -> word.replaceFirstChar { it.titlecase() } }
}
