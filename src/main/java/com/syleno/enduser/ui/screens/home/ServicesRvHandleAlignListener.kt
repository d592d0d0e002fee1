/*
 * Runs once after the services RecyclerView is laid out and sums the widths of the items it has
 * laid out, each with I3.a(32.0f) spacing. If they fit inside the recycler, it calls H3.c on both
 * blur views with 500L and centres the items with equal side padding. Otherwise it hands the
 * layout manager and blur views to the fragment's servicesRvScrollPos.
 */
package com.syleno.enduser.ui.screens.home

import android.view.View
import android.view.ViewTreeObserver
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.syleno.enduser.ui.base.adapter.recycler_view.state.BaseRecyclerAdapter
import com.google.android.gms.internal.mlkit_vision_common.H3
import com.google.android.gms.internal.mlkit_vision_common.I3

class ServicesRvHandleAlignListener(val recycler: RecyclerView, val rvAdapter: BaseRecyclerAdapter, val leftBlur: View, val rightBlur: View, val fragment: HomeFragment): ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        // Removing the listener first keeps the setPadding below from re-entering this method
        // through the relayout it triggers.
        recycler.viewTreeObserver.removeOnGlobalLayoutListener(this)
        val lrSpacing = I3.a(32.0f)
        var totalItemsWidth = 0
        val itemCount = rvAdapter.itemCount
        // Sum the laid-out item widths until they exceed the recycler width
        for (position in 0..itemCount) {
            recycler.layoutManager?.findViewByPosition(position)?.let {
                totalItemsWidth += it.width + lrSpacing
            }
            // Subtracting one spacing leaves n-1 gaps for n items, and position == itemCount ends
            // the loop at its last index.
            if (recycler.width < (totalItemsWidth - lrSpacing) || position == itemCount)
                break
        }
        totalItemsWidth -= lrSpacing
        if (recycler.width > totalItemsWidth) {
            H3.c(leftBlur, 500L)
            H3.c(rightBlur, 500L)

            // For example, a width of 1000 with items totalling 700 gives padding of 150 on each
            // side.
            recycler.setPadding((recycler.width - totalItemsWidth)/2, 0, (recycler.width - totalItemsWidth)/2, 0)
        } else {
            // Any positive left padding is replaced by I3.a(20.0f) on both sides; zero padding is
            // left unchanged.
            if (recycler.paddingLeft > 0) {
                recycler.setPadding(I3.a(20.0f), 0, I3.a(20.0f), 0)
            }
            // This cast throws if the layout manager is not a LinearLayoutManager.
            val manager: LinearLayoutManager = recycler.layoutManager as LinearLayoutManager
            fragment.servicesRvScrollPos(manager, leftBlur, rightBlur)
        }
    }
}
