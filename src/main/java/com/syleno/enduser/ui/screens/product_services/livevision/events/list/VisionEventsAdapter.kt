/*
 * Turns a list of row models into two kinds of rows: a state card, whose tap asks for a reload
 * unless it says there is no data, and an event row, whose tap reports the event for full details.
 * The owner fills it through reInitList and hears taps through onEventClick and onStateClick.
 * getItemViewType, onCreateViewHolder and onBindViewHolder all choose the same way, by whether the
 * row is a GenericStateCard.
 */
package com.syleno.enduser.ui.screens.product_services.livevision.events.list

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.syleno.enduser.databinding.ItemVisionEventBinding
import com.syleno.enduser.databinding.ItemVisionEventsStateBinding
import com.syleno.enduser.network.apimodel.vision.events.VisionEventsRes
import com.syleno.enduser.ui.base.adapter.recycler_view.BaseRecyclerUiModel
import com.syleno.enduser.ui.base.adapter.recycler_view.state.GenericCardStateClickAction
import com.syleno.enduser.ui.base.adapter.recycler_view.state.GenericState
import com.syleno.enduser.ui.base.adapter.recycler_view.state.GenericStateCard
import com.syleno.fleet.R
import javax.inject.Inject

/**
 * The vision events list: a row an event or footage request (kind, vehicle, time, place; a request
 * shows its status), a tap opening its details; a state card where there is none.
 */
class VisionEventsAdapter @Inject constructor() : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Gets the row's position at tap time, the event, and always FullDetails; the default does
     * nothing until the owner sets it.
     */
    var onEventClick: (Int, VisionEventsRes, VisionEventAdapterClickAction) -> Unit = { _, _, _ -> }

    /**
     * Gets the state card's position, the card and Reload; it is never called for a NoData card.
     */
    var onStateClick: (Int, GenericStateCard, GenericCardStateClickAction) -> Unit = { _, _, _ -> }

    /** The rows shown. */
    var items: List<BaseRecyclerUiModel<*>> = emptyList()
        private set

    /** Whether more rows may follow those shown. */
    var hasNextPage = false
        private set

    /** Shows [list] (null: nothing); [controlVisibityFlag] says whether more may follow. */
    @SuppressLint("NotifyDataSetChanged")
    fun reInitList(controlVisibityFlag: Boolean, list: List<BaseRecyclerUiModel<*>?>?) {
        hasNextPage = controlVisibityFlag
        // A null list shows no rows and null entries are dropped, so [null, event, null] shows one
        // row; the whole list is then redrawn.
        items = list.orEmpty().filterNotNull()
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    /**
     * Any row that is not a GenericStateCard is drawn as an event, so it must be a
     * VisionEventsAdapterUiModel, which onBindViewHolder casts it to.
     */
    override fun getItemViewType(position: Int) = if (items[position] is GenericStateCard) STATE else EVENT

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == STATE) object : RecyclerView.ViewHolder(ItemVisionEventsStateBinding.inflate(inflater, parent, false).root) {}
        else object : RecyclerView.ViewHolder(ItemVisionEventBinding.inflate(inflater, parent, false).root) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        if (item is GenericStateCard) {
            val binding = ItemVisionEventsStateBinding.bind(holder.itemView)
            binding.txtState.setText(if (item.state == GenericState.NoData) R.string.events_no_events else R.string.events_reload)
            holder.itemView.setOnClickListener {
                // bindingAdapterPosition is read when tapped, not when bound, so it follows rows
                // that have moved since; a NoData card ignores taps.
                if (item.state != GenericState.NoData) onStateClick(holder.bindingAdapterPosition, item, GenericCardStateClickAction.Reload)
            }
            return
        }
        val event = (item as VisionEventsAdapterUiModel).data
        val binding = ItemVisionEventBinding.bind(holder.itemView)
        binding.txtEventName.text = event.event_name
        binding.txtEventRegistration.text = event.registration
        binding.txtEventTime.text = event.startTime
        // Vision events show the address alone; other rows, footage requests, add their status
        // after a middle dot.
        binding.txtEventAddress.text = if (event.isVisionEvent) event.address else "${event.address} · ${event.statusesid}"
        holder.itemView.setOnClickListener {
            onEventClick(holder.bindingAdapterPosition, event, VisionEventAdapterClickAction.FullDetails)
        }
    }

    private companion object {
        const val EVENT = 0
        const val STATE = 1
    }
}
