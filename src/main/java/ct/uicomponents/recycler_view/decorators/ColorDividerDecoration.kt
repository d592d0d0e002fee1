package ct.uicomponents.recycler_view.decorators

import android.content.Context
import android.graphics.drawable.GradientDrawable
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration

/** A one-pixel line of the colour [color] between a vertical list's rows. */
class ColorDividerDecoration(context: Context, @ColorRes color: Int) : DividerItemDecoration(context, VERTICAL) {
    init {
        setDrawable(GradientDrawable().apply {
            setColor(ContextCompat.getColor(context, color))
            setSize(0, 1)
        })
    }
}
