/*
 * Inflates a row with an icon, a title and a trailing indicator into this FrameLayout. It reads
 * the row's look from XML attributes once during construction and pushes that state onto the child
 * views through refresh. The fields hold the state: refresh reads them all, while the public
 * setters only write them. A caller must therefore call refresh, or applyCheckVisibility for the
 * indicator, after a setter before the change shows. A value of -1 in the integer fields means the
 * attribute was not given.
 */
package ct.uicomponents

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.core.content.res.ResourcesCompat
import com.syleno.fleet.R
import ct.uicomponents.databinding.CheckableRowBinding

class CheckableRow @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet
) : FrameLayout(context, attrs) {

    private val binding: CheckableRowBinding

    /**
     * -1 is the unset marker for these three Int fields. refresh skips the tint and the title
     * colour while they hold it, and hides the icon while iconRes does.
     */
    private var iconRes: Int = -1
    private var iconTint: Int = -1
    private var title: String = ""
    private var titleColor: Int = -1
    private var showCheck: Boolean = false

    init {
        // Passing true attaches the inflated layout to this view as its child, so the views
        // reached through binding are the ones on screen.
        binding = CheckableRowBinding.inflate(LayoutInflater.from(context), this, true)
        context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.checkableRow,
            0,
            0
        ).apply {
            // recycle sits in finally so the TypedArray is returned even if reading an attribute
            // throws.
            try {
                if (hasValue(R.styleable.checkableRow_checkableRowIcon))
                    iconRes = getResourceId(R.styleable.checkableRow_checkableRowIcon, -1)
                // The tint is only read when an icon is given
                if (hasValue(R.styleable.checkableRow_checkableRowIcon))
                    iconTint = getInt(R.styleable.checkableRow_checkableRowIconTint, -1)
                if (hasValue(R.styleable.checkableRow_checkableRowTitle))
                    // orEmpty keeps title non-null if getString returns null.
                    title = getString(R.styleable.checkableRow_checkableRowTitle).orEmpty()
                if (hasValue(R.styleable.checkableRow_checkableRowTitleColor))
                    titleColor = getInt(R.styleable.checkableRow_checkableRowTitleColor, -1)
                if (hasValue(R.styleable.checkableRow_checkableRowShowCheck)) {
                    showCheck = getBoolean(R.styleable.checkableRow_checkableRowShowCheck, false)
                }
                // refresh runs only after every attribute has been read, because it uses all the
                // fields.
                refresh()
            } finally {
                recycle()
            }
        }
    }

    /**
     * Sets the icon drawable from iconRes, resolved with the current theme. With no icon it makes
     * the icon INVISIBLE, so it still keeps its space. It applies the tint and title colour only
     * when they are not -1. The title is always written, so an empty title clears the text.
     */
    fun refresh() {
        if (iconRes != -1) {
            binding.rowIcon.setImageDrawable(
                ResourcesCompat.getDrawable(
                    resources,
                    iconRes,
                    context.theme
                )
            )
        } else {
            binding.rowIcon.visibility = View.INVISIBLE
        }

        if (iconTint != -1) {
            binding.rowIcon.imageTintList = ColorStateList.valueOf(iconTint)
        }

        binding.rowTitle.text = title

        if (titleColor != -1) {
            binding.rowTitle.setTextColor(titleColor)
        }

        applyCheckVisibility(showCheck)
    }

    /**
     * Touches only the trailing indicator; GONE rather than INVISIBLE gives its width back to the
     * row. It can toggle the indicator without a full refresh, but showCheck is not updated, so a
     * later refresh applies the stored value again.
     */
    fun applyCheckVisibility(showCheck: Boolean) {
        binding.rowArrow.visibility = if (showCheck) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    @SuppressLint("UnusedResources")
    fun setShowCheck(show: Boolean) {
        // Only stores the flag; it takes effect on the next refresh.
        showCheck = show
    }

    fun setTitle(title: String) {
        // Stored for the next refresh; the text view is not touched here.
        this.title = title
    }

    @SuppressLint("UnusedResources")
    fun setTitleColor(color: Int) {
        // color is an ARGB int that refresh passes straight to setTextColor; -1 leaves the current
        // colour in place.
        titleColor = color
    }
}
