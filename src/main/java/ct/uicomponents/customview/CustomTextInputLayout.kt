/*
 * Extends Material's TextInputLayout. At construction it re-lays out the prefix and suffix text
 * views with centered gravity and set end padding, and clears the end icon's image. setAlpha and
 * setEnabled each notify one optional listener before the base class applies the value.
 */
package ct.uicomponents.customview

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import com.syleno.fleet.R
import com.google.android.material.internal.CheckableImageButton
import com.google.android.material.textfield.TextInputLayout

class CustomTextInputLayout(
    context: Context,
    attributeSet: AttributeSet
) : TextInputLayout(context, attributeSet) {

    /**
     * Each holds one listener; setting a new one replaces the old.
     */
    private var isEnabledListener: ((Boolean) -> Unit)? = null
    private var alphaListener: ((Float) -> Unit)? = null

    init {
        // These lookups use Material's internal view ids; the !! makes construction throw if the
        // prefix, suffix or end icon view is missing.
        val prefixTextView = findViewById<AppCompatTextView>(R.id.textinput_prefix_text)!!
        val suffixTextView = findViewById<AppCompatTextView>(R.id.textinput_suffix_text)!!
        val startIconImageButton = findViewById<CheckableImageButton>(R.id.text_input_start_icon)
        val endIconImageButton = findViewById<CheckableImageButton>(R.id.text_input_end_icon)!!

        applyTextPadding(prefixTextView, R.dimen.dp_10)
        applyTextPadding(suffixTextView, R.dimen.dp_24)
        endIconImageButton.setImageDrawable(null)
    }

    /**
     * The listener sees the new value before the base class applies it.
     */
    override fun setAlpha(alpha: Float) {
        alphaListener?.invoke(alpha)
        super.setAlpha(alpha)
    }

    fun setAlphaListener(callback: (Float) -> Unit) {
        alphaListener = callback
    }

    override fun setEnabled(enabled: Boolean) {
        isEnabledListener?.invoke(enabled)
        super.setEnabled(enabled)
    }

    fun setIsEnabledListener(callback: (Boolean) -> Unit) {
        isEnabledListener = callback
    }

    /**
     * Replaces the view's layout params with centered wrap-content LinearLayout params. setPadding
     * puts the dimension on the right side, even in right-to-left layouts.
     */
    fun applyTextPadding(textView: AppCompatTextView, dimenRes: Int) {
        val layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            gravity = Gravity.CENTER
        }
        textView.layoutParams = layoutParams

        val paddingEnd = textView.context.resources.getDimensionPixelSize(dimenRes)
        textView.setPadding(
            textView.paddingLeft,
            textView.paddingTop,
            paddingEnd,
            textView.paddingBottom
        )
    }
}
