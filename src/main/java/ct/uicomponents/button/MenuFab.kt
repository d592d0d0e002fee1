package ct.uicomponents.button

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import com.google.android.material.floatingactionbutton.FloatingActionButton

/** The button of a floating menu: knows whether its menu is open and tints its icon for each state. */
class MenuFab @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FloatingActionButton(context, attrs) {

    private var openedIconColor: Int? = null
    private var closedIconColor: Int? = null

    var isOpened: Boolean = false
        set(value) {
            field = value
            applyIconColor()
        }

    fun setMainFabOpenedIconColor(color: Int) {
        openedIconColor = color
        applyIconColor()
    }

    fun setMainFabClosedIconColor(color: Int) {
        closedIconColor = color
        applyIconColor()
    }

    private fun applyIconColor() {
        (if (isOpened) openedIconColor else closedIconColor)?.let { imageTintList = ColorStateList.valueOf(it) }
    }
}
