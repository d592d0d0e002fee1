package ct.utils.extension

import android.view.View
import android.widget.EditText
import androidx.core.widget.doAfterTextChanged

fun View.makeVisible() {
    visibility = View.VISIBLE
}

fun View.makeGone() {
    visibility = View.GONE
}

fun View.makeDisable() {
    isEnabled = false
}

/** Calls [onChanged] with the field's text after each edit. */
fun EditText.afterTextChanged(onChanged: (String) -> Unit) = doAfterTextChanged { onChanged(it?.toString().orEmpty()) }
