/*
 * Shows the vehicle picker's mixed list in one row layout, titling a vehicle by its VehicleVM
 * title and a state card by its data. The adapter itself keeps which vehicle is marked, by id, and
 * redraws every row when items are replaced or a vehicle is tapped. Both listeners do nothing
 * until the picker sets them.
 */
package com.syleno.enduser.ui.screens.pickers.vehicle_picker

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.syleno.enduser.databinding.ItemPickerRowBinding
import com.syleno.enduser.ui.base.adapter.recycler_view.state.GenericCardStateClickAction
import com.syleno.enduser.ui.base.adapter.recycler_view.state.GenericStateCard
import javax.inject.Inject

/** The vehicle picker's rows: a [VehicleVM] per vehicle (the one marked shown selected), or a [GenericStateCard]. */
class VehicleListAdapter @Inject constructor() : RecyclerView.Adapter<VehicleListAdapter.RowHolder>() {

    class RowHolder(val binding: ItemPickerRowBinding) : RecyclerView.ViewHolder(binding.root)

    var items: List<Any> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * Set only by a tap and kept when items change, so the mark follows the same vehicle id into a
     * new search result.
     */
    private var markedId: Long? = null

    var onItemClickListener: (Int, VehicleVM, VehicleClickAction) -> Unit = { _, _, _ -> }
    var onStateClickListener: (Int, GenericStateCard, GenericCardStateClickAction) -> Unit = { _, _, _ -> }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        RowHolder(ItemPickerRowBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: RowHolder, position: Int) {
        when (val item = items[position]) {
            is VehicleVM -> {
                holder.binding.itemPickerTitle.text = item.title
                // Set on every bind because holders are reused, so a row cannot keep another
                // vehicle's highlight.
                holder.binding.root.isSelected = item.id == markedId
                holder.binding.root.setOnClickListener {
                    markedId = item.id
                    // Rebinds all rows so the row marked before loses its highlight.
                    notifyDataSetChanged()
                    onItemClickListener(holder.bindingAdapterPosition, item, VehicleClickAction.Select)
                }
            }
            is GenericStateCard -> {
                holder.binding.itemPickerTitle.text = item.data?.toString().orEmpty()
                holder.binding.root.setOnClickListener { onStateClickListener(holder.bindingAdapterPosition, item, GenericCardStateClickAction.Reload) }
            }
        }
    }
}
