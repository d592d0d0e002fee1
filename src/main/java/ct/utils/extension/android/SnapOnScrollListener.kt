/*
 * Watches a RecyclerView's scrolling. Each time it comes to rest, the listener asks the SnapHelper
 * which view it snapped to and turns that view into an adapter position.
 */
package ct.utils.extension.android

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper

/** Hands the position that [snapHelper] settles a swipe on to [onSnapPositionChanged], once per new position. */
class SnapOnScrollListener(
    private val snapHelper: SnapHelper,
    private val onSnapPositionChanged: (Int) -> Unit
) : RecyclerView.OnScrollListener() {

    /**
     * Starts at NO_POSITION, so the first position that settles, even 0, is reported.
     */
    private var snapPosition = RecyclerView.NO_POSITION

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        if (newState != RecyclerView.SCROLL_STATE_IDLE) return
        val layoutManager = recyclerView.layoutManager ?: return
        // With no layout manager or no snap view, the call ends and snapPosition is left
        // unchanged.
        val position = snapHelper.findSnapView(layoutManager)?.let { layoutManager.getPosition(it) } ?: return
        if (position != snapPosition) {
            snapPosition = position
            onSnapPositionChanged(position)
        }
    }
}
