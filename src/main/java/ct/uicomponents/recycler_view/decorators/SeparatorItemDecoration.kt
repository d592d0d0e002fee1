package ct.uicomponents.recycler_view.decorators

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

/**
 * Draws a one-pixel line in [colorRes] under every item of a vertical list but the last, [spaceFromBottom]
 * pixels below the item, which that space is added under.
 */
class SeparatorItemDecoration(
    context: Context,
    @ColorRes colorRes: Int,
    private val spaceFromBottom: Float,
) : RecyclerView.ItemDecoration() {

    private val paint = Paint().apply { color = ContextCompat.getColor(context, colorRes) }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.bottom = spaceFromBottom.toInt() + 1
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount - 1) {
            val child = parent.getChildAt(i)
            val y = child.bottom + spaceFromBottom
            canvas.drawRect(child.left.toFloat(), y, child.right.toFloat(), y + 1, paint)
        }
    }
}
