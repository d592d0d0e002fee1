/*
 * Shows the footage lengths handed to setList as checkbox rows, each labelled in seconds and
 * ticked from its own selected flag, and reports a tap to onItemClicked before redrawing every
 * row.
 */
package com.syleno.enduser.ui.screens.product_services.livevision.events.request.pickers.duration

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.syleno.enduser.databinding.ItemVisionPickerRowBinding
import com.syleno.fleet.R
import javax.inject.Inject

/** The footage lengths offered, a row each, the picked one ticked; a tap goes to [onItemClicked]. */
class DurationListAdapter @Inject constructor() : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var onItemClicked: (Int, DurationVM, DurationClickAction) -> Unit = { _, _, _ -> }

    private var items: List<DurationVM> = emptyList()

    @SuppressLint("NotifyDataSetChanged")
    fun setList(list: List<DurationVM>) {
        items = list
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(ItemVisionPickerRowBinding.inflate(LayoutInflater.from(parent.context), parent, false).root) {}

    @SuppressLint("NotifyDataSetChanged")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        val binding = ItemVisionPickerRowBinding.bind(holder.itemView)
        binding.cbItem.text = holder.itemView.resources.getString(R.string.events_duration_seconds, item.option)
        // A null flag, or a flag that holds no value yet, leaves the row unticked.
        binding.cbItem.isChecked = item.selected?.value == true
        holder.itemView.setOnClickListener {
            // The callback runs first, so the full redraw that follows reads the flags it changed,
            // and the row picked before loses its tick as well.
            onItemClicked(holder.bindingAdapterPosition, item, DurationClickAction.RowClicked)
            // The ticks are the options' own flags, which the click has set.
            notifyDataSetChanged()
        }
    }
}
