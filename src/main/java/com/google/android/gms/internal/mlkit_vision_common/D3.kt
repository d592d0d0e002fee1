package com.google.android.gms.internal.mlkit_vision_common

import android.text.TextUtils
import android.widget.TextView

/**
 * The app's text view helpers, which R8 moved here: a one-line label (a drawer row's title, a text
 * button) that ends in an ellipsis when its text is too long.
 */
object D3 {
    fun d(view: TextView) {
        view.maxLines = 1
        view.ellipsize = TextUtils.TruncateAt.END
    }
}
