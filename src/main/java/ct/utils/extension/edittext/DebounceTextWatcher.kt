package ct.utils.extension.edittext

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

/**
 * Hands the text of [editText] to [onTextDebounced] once typing has paused for [delayMs]
 * milliseconds; each change within that time restarts the wait.
 */
class DebounceTextWatcher(
    private val editText: EditText,
    private val delayMs: Long,
    private val onTextDebounced: (String) -> Unit,
) : TextWatcher {

    private val deliver = Runnable { onTextDebounced(editText.text?.toString().orEmpty()) }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

    override fun afterTextChanged(s: Editable?) {
        editText.removeCallbacks(deliver)
        editText.postDelayed(deliver, delayMs)
    }
}

/** The name the tyre quote form gives [DebounceTextWatcher]. */
typealias DebouncedTextWatcher = DebounceTextWatcher
