package com.google.android.gms.internal.mlkit_vision_common

import android.text.TextUtils
import android.widget.EditText
import android.widget.TextView

/**
 * The app's text view helpers, which R8 moved here: a one-line label (a drawer row's title, a text
 * button) that ends in an ellipsis when its text is too long; a one-line input field; a text read out
 * as given.
 */
object D3 {
    fun d(view: TextView) {
        view.maxLines = 1
        view.ellipsize = TextUtils.TruncateAt.END
    }

    /** Keeps the input field to one line (the enter key ends the input). */
    fun b(view: EditText) {
        view.isSingleLine = true
    }

    /** What accessibility services read out for the view: [text]. */
    fun a(view: TextView, text: String) {
        view.contentDescription = text
    }
}
