/*
 * A ConstraintLayout that inflates a message row with a state icon. It takes its initial text from
 * styled attribute 0, and setValidState switches the icon and the text and icon colors between two
 * fixed looks.
 */
package ct.uicomponents.customview

import android.content.Context
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.syleno.enduser.databinding.ViewErrorMessageBinding
import com.syleno.fleet.R
import ct.uicomponents.NavDrawerStyleables

class ErrorMessageView(
    context: Context, attrs: AttributeSet
) : ConstraintLayout(context, attrs) {

    /**
     * Attached to this view as it inflates; declared before init, so binding exists when init
     * writes the message text.
     */
    val binding = ViewErrorMessageBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        context.theme.obtainStyledAttributes(attrs, NavDrawerStyleables.errorMessageView, 0, 0)
            .apply {
                try {
                    // Without the attribute, the text from the inflated layout stays; finally
                    // recycles the array even if reading throws.
                    if (hasValue(0)) {
                        binding.tvMessage.text = getString(0)
                    }
                } finally {
                    recycle()
                }
            }
    }

    /**
     * true shows ic_check_blue with icon and text in field_error; false shows ic_close with both
     * in white.
     */
    fun setValidState(isValid: Boolean) {
        if (isValid) {
            binding.ivState.setImageResource(R.drawable.ic_check_blue)
            binding.ivState.setColorFilter(
                ContextCompat.getColor(context, R.color.field_error), PorterDuff.Mode.SRC_IN
            )
            binding.tvMessage.setTextColor(
                ContextCompat.getColor(context, R.color.field_error)
            )
        } else {
            binding.ivState.setImageResource(R.drawable.ic_close)
            binding.ivState.setColorFilter(
                ContextCompat.getColor(context, R.color.white), PorterDuff.Mode.SRC_IN
            )
            binding.tvMessage.setTextColor(
                ContextCompat.getColor(context, R.color.white)
            )
        }
    }
}
