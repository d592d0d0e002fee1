package ct.utils.extension.edittext

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import android.widget.EditText

/**
 * Runs [onEndIconClick] when a touch on [editText] ends on its end drawable (a clear icon); other
 * touches go on to the field.
 */
class EditTextTouchListener(
    private val editText: EditText,
    private val onEndIconClick: () -> Unit
) : View.OnTouchListener {
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        val end = editText.compoundDrawablesRelative[2] ?: return false
        if (event.action == MotionEvent.ACTION_UP && event.x >= editText.width - editText.paddingEnd - end.bounds.width()) {
            onEndIconClick()
            return true
        }
        return false
    }
}
