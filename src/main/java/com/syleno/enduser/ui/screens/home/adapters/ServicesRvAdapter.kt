/*
 * Drives the service list: every item gets one view type and an item_service row wrapped in
 * ServiceItemViewHolder. Taps reach relayClickListener, which forwards them to the public
 * serviceClickListener.
 */
package com.syleno.enduser.ui.screens.home.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.syleno.enduser.data.service.ServiceItem
import com.syleno.enduser.databinding.ItemServiceBinding
import javax.inject.Inject
import com.syleno.enduser.ui.base.adapter.recycler_view.state.BaseRecyclerAdapter
import com.syleno.fleet.R

class ServicesRvAdapter @Inject constructor() : BaseRecyclerAdapter() {
    private val ITEM_VIEW_TYPE_ITEM = 1

    /**
     * Defaults to a no-op, so clicks that arrive before a screen assigns a listener are dropped.
     */
    var serviceClickListener: (Int,ServiceItem, ServiceClickAction) -> Unit = { _, _, _ -> }
    override val adapterDiff = ServiceDiffCallback()

    override fun itemViewType(item: Any): Int {
        // Both branches return 1, so all items share one view type and one holder pool.
        return when (item) {
            is ServiceItem -> ITEM_VIEW_TYPE_ITEM
            else -> ITEM_VIEW_TYPE_ITEM
        }
    }

    override fun layoutViewType(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            else -> {
                val binding =  ItemServiceBinding.bind(
                    LayoutInflater.from(parent.context).inflate(
                        R.layout.item_service, parent, false
                    )
                )
                ServiceItemViewHolder(binding, this)
            }
        }
    }

    override fun getBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        item: Any,
        clickListener: (Int, Any, Enum<*>) -> Unit,
        payloads: MutableList<Any>
    ) {
        // The cast throws if an item that is not a ServiceItem arrives. Passing the general
        // clickListener compiles because a function that takes Any and Enum<*> accepts a
        // ServiceItem and a ServiceClickAction.
        when (holder) {
            is ServiceItemViewHolder -> holder.bind(
                position,
                item as ServiceItem,
                clickListener,
                payloads
            )
        }
    }

    override fun relayClickListener(
        index: Int,
        item: Any,
        type: Enum<*>,
    ) {
        // Clicks on other item types are ignored, and the cast expects only ServiceClickAction
        // values to arrive with a ServiceItem.
        if (item is ServiceItem) {
            serviceClickListener(index, item, type as ServiceClickAction)
        }
    }
}
