/*
 * Makes smooth scrolls on this linear layout manager use a scroller built from this manager, the
 * RecyclerView's context and 3, aimed at the requested position.
 */
package ct.uicomponents.views

import android.content.Context

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.O
import androidx.recyclerview.widget.RecyclerView

class SmoothScroller(context: Context?) : LinearLayoutManager(context) {

    override fun smoothScrollToPosition(recyclerView: RecyclerView, state: RecyclerView.State, position: Int) {
        val smoothScroller: RecyclerView.SmoothScroller =
            O(this@SmoothScroller, recyclerView.context, 3)
        smoothScroller.targetPosition = position
        this@SmoothScroller.startSmoothScroll(smoothScroller)
    }
}
