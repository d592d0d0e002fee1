/*
 * Reserves a strip under each row of a RecyclerView and paints it. getItemOffsets adds the strip's
 * height below every item, and onDraw fills that same strip with the paint's colour.
 */
package ct.uicomponents.recycler_view.decorators

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

/** A divider [height] dp high in the colour [color] under each row of a list. */
class DefaultItemDecoration(mContext: Context, @ColorRes color: Int, height: Float) : RecyclerView.ItemDecoration() {

    private val paint = Paint().apply { this.color = ContextCompat.getColor(mContext, color) }
    /**
     * Converts dp to pixels and truncates: 1.5 dp at density 2.0 gives 3 px, while 0.4 dp at
     * density 2.0 gives 0, so no line shows.
     */
    private val heightPx = (height * mContext.resources.displayMetrics.density).toInt()

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.bottom = heightPx
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            // Fills the gap that getItemOffsets left below the child, across the child's own
            // width.
            canvas.drawRect(child.left.toFloat(), child.bottom.toFloat(), child.right.toFloat(), (child.bottom + heightPx).toFloat(), paint)
        }
    }
}
