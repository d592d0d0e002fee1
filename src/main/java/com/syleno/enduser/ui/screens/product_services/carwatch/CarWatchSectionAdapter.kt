/*
 * Shows the flat list that CarWatchViewModel builds, in which header rows (mIsHeader true) come
 * before the vehicles of each state. Each assignment to items rebinds every row. Both kinds of row
 * share one two-line platform layout, so each bind sets or clears both texts and the click
 * listener, because a holder can be recycled from one kind to the other.
 */
package com.syleno.enduser.ui.screens.product_services.carwatch

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.syleno.enduser.network.apimodel.CarWatchVehicleModel
import com.syleno.fleet.R
import javax.inject.Inject

/**
 * The car watch rows: a section header names a car watch state; a vehicle row shows its registration
 * and description, and a tap hands [clickListener] its position, its section's title and the vehicle.
 */
class CarWatchSectionAdapter @Inject constructor() : RecyclerView.Adapter<CarWatchSectionAdapter.ViewHolder>() {

    /**
     * The listener is null until the screen sets one, so taps do nothing before that.
     */
    var clickListener: ((Int, String, CarWatchVehicleModel) -> Unit)? = null

    var items: List<CarWatchVehicleModel> = emptyList()
        set(value) {
            field = value
            // Nothing is diffed here, so every row is rebound on each assignment.
            notifyDataSetChanged()
        }

    class ViewHolder(parent: ViewGroup) :
        RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_2, parent, false)) {
        /**
         * The !! holds because simple_list_item_2 contains text1 and text2.
         */
        val title: TextView = itemView.findViewById<TextView>(android.R.id.text1)!!
        val subtitle: TextView = itemView.findViewById<TextView>(android.R.id.text2)!!
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(parent)

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val row = items[position]
        val res = holder.itemView.resources
        // The flag is compared with true, so a null mIsHeader is treated as a vehicle row.
        if (row.mIsHeader == true) {
            holder.title.text = sectionTitle(res, row.watchState)
            // The subtitle and listener are cleared because this holder may last have shown a
            // vehicle.
            holder.subtitle.text = null
            holder.itemView.setOnClickListener(null)
        } else {
            holder.title.text = row.outRegistration
            holder.subtitle.text = row.vehicleDesc
            holder.itemView.setOnClickListener {
                // The section is found at tap time as the nearest header above the row. For
                // [header on, A, B, header off, C], tapping C (index 4) scans indexes 0 to 3,
                // finds the "off" header and passes the "off" title. A row with no header above it
                // gets the "off" title as well.
                val header = items.subList(0, position).lastOrNull { it.mIsHeader == true }
                clickListener?.invoke(position, sectionTitle(res, header?.watchState), row)
            }
        }
    }

    /**
     * Only the exact text "on" selects the "on" title, and any other text, including an empty one
     * or null, selects the "off" title.
     */
    private fun sectionTitle(res: android.content.res.Resources, state: String?) =
        res.getString(if (state == "on") R.string.carwatch_state_on else R.string.carwatch_state_off)
}
