/*
 * Builds a row with a title, a trailing arrow image and a bottom separator. It inflates a layout
 * and finds the three children by id without a generated binding class. It reads the title, title
 * colour and the two visibility flags from XML attributes and applies them to those children once,
 * inside init. The child references are local to init and are not kept as fields. A layout that
 * lacks any of the three ids fails construction with a NullPointerException naming the missing
 * resource.
 */
package ct.uicomponents

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.syleno.fleet.R
import androidx.viewbinding.ViewBindings

/**
 * Reusable, custom navigational row
 *
 * Configurable attributes:
 *
 * rowTitle : String, navigational row title
 *
 * rowShowSeparator : Boolean, shows row separator at the bottom, default value is true
 *
 * rowShowArrow : Boolean, navigational row right-forward arrow icon, default value is true
 */
class NavigationalRow @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet
) : FrameLayout(context, attrs) {

    private var title: String = ""
    /**
     * -1 marks an unset colour, and only a different value is applied to the title.
     */
    private var titleColor: Int = -1
    private var showSeparator: Boolean = true
    private var showArrow: Boolean = true

    init {
        val inflater = LayoutInflater.from(context)
        // Inflating with attachToRoot false returns the layout's own root. addView then makes that
        // root the single child of this FrameLayout.
        val view = inflater.inflate(R.layout.view_navigational_normal_row, this, false)
        addView(view)
        // findChildViewById searches the subtrees of view's children. The nullable cast lets the
        // elvis throw for a missing id, while a view of another type still fails the cast with
        // ClassCastException.
        val rowArrow = ViewBindings.findChildViewById<View>(view, R.id.row_arrow) as AppCompatImageView?
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.row_arrow)
            )
        val rowSeparator = ViewBindings.findChildViewById<View>(view, R.id.row_separator) as View?
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.row_separator)
            )
        val rowTitle = ViewBindings.findChildViewById<View>(view, R.id.row_title) as AppCompatTextView?
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.row_title)
            )
        context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.navigationalRow,
            0,
            0
        ).apply {
            try {

                if (hasValue(R.styleable.navigationalRow_rowTitle)) {
                    title =
                        getString(R.styleable.navigationalRow_rowTitle).orEmpty()
                }
                if (hasValue(R.styleable.navigationalRow_rowTitleColor)) {
                    // getInt reads the colour as an ARGB int.
                    titleColor =
                        getInt(R.styleable.navigationalRow_rowTitleColor, -1)
                }
                if(hasValue(R.styleable.navigationalRow_rowShowSeparator)) {
                    showSeparator = getBoolean(R.styleable.navigationalRow_rowShowSeparator, true)
                }
                if(hasValue(R.styleable.navigationalRow_rowShowArrow)) {
                    showArrow = getBoolean(R.styleable.navigationalRow_rowShowArrow, true)
                }

                // Written even when no attribute was given, so any text from the layout is
                // replaced by an empty string.
                rowTitle.text = title
                if (titleColor!=-1) {
                    rowTitle.setTextColor(titleColor)
                }

                // GONE removes the arrow's space entirely instead of leaving a gap.
                rowArrow.visibility = if (showArrow) {
                    View.VISIBLE
                } else {
                    View.GONE
                }

                rowSeparator.visibility = if (showSeparator) {
                    View.VISIBLE
                } else {
                    View.GONE
                }

            } finally {
                // recycle sits in finally so the TypedArray is returned even if a lookup throws.
                recycle()
            }
        }
    }

    fun setShowArrow(show: Boolean) {
        showArrow = show
    }

    fun setShowSeparator(show: Boolean) {
        showSeparator = show
    }

    fun setTitle(title: String) {
        this.title = title
    }

    fun setTitleColor(color: Int) {
        titleColor = color
    }
}
