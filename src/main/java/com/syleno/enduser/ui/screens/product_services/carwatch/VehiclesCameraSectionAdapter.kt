/*
 * Lists vehicles with live vision cameras through a ListAdapter. When submitList is called, DIFF
 * matches rows by vehicleId and rebinds a row only when its item is unequal. Each bind sets the
 * registration, a plural-aware camera count and a click listener that hands over the item bound to
 * that holder.
 */
package com.syleno.enduser.ui.screens.product_services.carwatch

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.syleno.enduser.data.livevision.VehicleLiveVisionItem
import com.syleno.fleet.R
import javax.inject.Inject

/** The vehicles with cameras: each row shows the registration and the vehicle's camera count; a tap hands the vehicle to [onItemClickListener]. */
class VehiclesCameraSectionAdapter @Inject constructor() :
    ListAdapter<VehicleLiveVisionItem, VehiclesCameraSectionAdapter.ViewHolder>(DIFF) {

    /**
     * The listener is null until the screen sets one, so taps are ignored before that.
     */
    var onItemClickListener: ((VehicleLiveVisionItem) -> Unit)? = null

    class ViewHolder(parent: ViewGroup) :
        RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_2, parent, false)) {
        val registration: TextView = itemView.findViewById<TextView>(android.R.id.text1)!!
        val cameras: TextView = itemView.findViewById<TextView>(android.R.id.text2)!!
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(parent)

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val vehicle = getItem(position)
        holder.registration.text = vehicle.vehicleInfo.registration
        // The camera count is passed twice: the first picks the locale's plural form (for example
        // "one" for 1 camera), and the second fills the number into that form.
        holder.cameras.text = holder.itemView.resources.getQuantityString(
            R.plurals.live_vision_cameras, vehicle.vehicleInfo.cameras.size, vehicle.vehicleInfo.cameras.size
        )
        // The click captures the item bound here rather than a position.
        holder.itemView.setOnClickListener { onItemClickListener?.invoke(vehicle) }
    }

    companion object {
        private val DIFF = object : DiffUtil.ItemCallback<VehicleLiveVisionItem>() {
            override fun areItemsTheSame(oldItem: VehicleLiveVisionItem, newItem: VehicleLiveVisionItem) = oldItem.vehicleId == newItem.vehicleId

            // This relies on VehicleLiveVisionItem's equals, so an item with changed contents but
            // the same vehicleId redraws in place.
            override fun areContentsTheSame(oldItem: VehicleLiveVisionItem, newItem: VehicleLiveVisionItem) = oldItem == newItem
        }
    }
}
