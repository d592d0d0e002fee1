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
 * Draws a line of [thickness] pixels in [color] under every item of a vertical list but the last,
 * starting [startInset] pixels from the list's left edge.
 */
class SolidDivider(
    context: Context,
    @ColorRes color: Int,
    private val thickness: Float,
    private val startInset: Int,
) : RecyclerView.ItemDecoration() {

    private val paint = Paint().apply { this.color = ContextCompat.getColor(context, color) }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.bottom = thickness.toInt()
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount - 1) {
            val child = parent.getChildAt(i)
            val top = child.bottom.toFloat()
            canvas.drawRect((parent.paddingLeft + startInset).toFloat(), top, (parent.width - parent.paddingRight).toFloat(), top + thickness, paint)
        }
    }
}
