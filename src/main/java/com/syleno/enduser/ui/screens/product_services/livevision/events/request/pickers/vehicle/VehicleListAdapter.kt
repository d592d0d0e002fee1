/*
 * Draws vehicles and a state card with the same checkbox row layout, so one view type serves both
 * and onBindViewHolder tells them apart by type. Vehicle taps go to onItemClicked and state card
 * taps go to onItemStateUpdate, each with the row's position read at tap time; setList replaces
 * every row and redraws them all.
 */
package com.syleno.enduser.ui.screens.product_services.livevision.events.request.pickers.vehicle

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.syleno.enduser.databinding.ItemVisionPickerRowBinding
import com.syleno.enduser.ui.base.adapter.recycler_view.state.GenericCardStateClickAction
import com.syleno.enduser.ui.base.adapter.recycler_view.state.GenericStateCard
import com.syleno.fleet.R
import javax.inject.Inject

/**
 * The vehicles a footage request may be for, a row each (the picked one ticked); a state card says
 * there are none and, tapped, loads them again.
 */
class VehicleListAdapter @Inject constructor() : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var onItemClicked: (Int, VehicleVM, VehicleClickAction) -> Unit = { _, _, _ -> }

    var onItemStateUpdate: (Int, GenericStateCard, GenericCardStateClickAction) -> Unit = { _, _, _ -> }

    /** The rows shown: [VehicleVM]s or a state card. */
    var items: List<Any> = emptyList()
        private set

    @SuppressLint("NotifyDataSetChanged")
    fun setList(list: List<Any>) {
        items = list
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(ItemVisionPickerRowBinding.inflate(LayoutInflater.from(parent.context), parent, false).root) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val binding = ItemVisionPickerRowBinding.bind(holder.itemView)
        when (val item = items[position]) {
            is VehicleVM -> {
                binding.cbItem.text = item.registration
                // The tick comes from the vehicle's own flag, which this adapter never changes, so
                // a new pick shows only once setList brings rows with their flags updated.
                binding.cbItem.isChecked = item.selected
                holder.itemView.setOnClickListener { onItemClicked(holder.bindingAdapterPosition, item, VehicleClickAction.RowClicked) }
            }
            is GenericStateCard -> {
                // Rows are recycled, so a tick left over from a vehicle row is cleared here.
                binding.cbItem.isChecked = false
                binding.cbItem.setText(R.string.events_reload)
                holder.itemView.setOnClickListener {
                    // Unlike the events list, this card asks for a reload whatever its state.
                    onItemStateUpdate(holder.bindingAdapterPosition, item, GenericCardStateClickAction.Reload)
                }
            }
        }
    }
}
