/*
 * Asks the view model for the next page when a downward scroll brings the last visible row within
 * three rows of the end.
 */
package com.syleno.enduser.ui.screens.product_services.livevision.events.list

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.syleno.enduser.ui.screens.product_services.livevision.events.VisionEventsViewModel

/** Loads the next page of events once the list shows its last rows. */
class VisionEventsScrollListener(
    private val fragment: VisionEventsListFragment,
    private val layoutManager: RecyclerView.LayoutManager?
) : RecyclerView.OnScrollListener() {

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val manager = layoutManager as? LinearLayoutManager ?: return
        // With 20 rows, index 17 visible is enough; every such scroll callback calls loadNextPage
        // again, and a layout manager that is not linear never does.
        if (dy > 0 && manager.findLastVisibleItemPosition() >= manager.itemCount - NEAR_END) {
            (fragment.viewModel as VisionEventsViewModel).loadNextPage()
        }
    }

    private companion object {
        const val NEAR_END = 3
    }
}
