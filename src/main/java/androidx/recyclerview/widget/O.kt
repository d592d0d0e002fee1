package androidx.recyclerview.widget

import android.content.Context
import android.graphics.PointF

/**
 * The app's smooth scrollers, which R8 merged into one class: [id] 3 is ct.uicomponents.views.SmoothScroller's,
 * which scrolls to its target in the direction that [layoutManager] gives.
 */
class O(private val layoutManager: LinearLayoutManager, context: Context, id: Int) : LinearSmoothScroller(context) {

    override fun computeScrollVectorForPosition(targetPosition: Int): PointF? =
        layoutManager.computeScrollVectorForPosition(targetPosition)
}
