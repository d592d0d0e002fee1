package com.syleno.enduser.extension

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Resources
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment

/** Makes the view VISIBLE. */
fun View.show() {
    visibility = View.VISIBLE
}

/** Makes the view GONE, so it takes no space. */
fun View.gone() {
    visibility = View.GONE
}

/** Makes the view INVISIBLE, keeping its space. */
fun View.hide() {
    visibility = View.INVISIBLE
}

/** These density-independent pixels in pixels of the screen. */
fun Int.dpToPx(): Int = (this * Resources.getSystem().displayMetrics.density + 0.5f).toInt()

/** Shows [message] in a short toast; nothing without a context or a message. */
fun Context?.makeToast(message: String?) {
    if (this != null && message != null) Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
}

/** Shows [message] in a short toast while the fragment is attached. */
fun Fragment.makeToast(message: String?) = context.makeToast(message)

/** Shows the string [resId] in a short toast while the fragment is attached. */
fun Fragment.showToast(@StringRes resId: Int) {
    context?.let { Toast.makeText(it, resId, Toast.LENGTH_SHORT).show() }
}

/** The height in pixels of the status bar, which views under a see-through status bar are padded by. */
val Fragment.statusBarPadding: Int
    @SuppressLint("DiscouragedApi", "InternalInsetResource")
    get() = resources.getIdentifier("status_bar_height", "dimen", "android")
        .takeIf { it > 0 }
        ?.let { resources.getDimensionPixelSize(it) } ?: 0

/**
 * Takes the focus off the field and hides the keyboard; with [focusCurrentTextField] only when
 * this field is the one focused.
 */
fun EditText.clearFocus(focusCurrentTextField: Boolean) {
    if (focusCurrentTextField && !hasFocus()) return
    clearFocus()
    (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
        .hideSoftInputFromWindow(windowToken, 0)
}
