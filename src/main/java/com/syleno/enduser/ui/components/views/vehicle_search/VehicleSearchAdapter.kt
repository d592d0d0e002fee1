package com.syleno.enduser.ui.components.views.vehicle_search

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.syleno.enduser.data.fleet.FleetList
import com.syleno.enduser.ui.screens.features.trips.TripsVehicleAdapterClickAction

/** The vehicles that match a registration search, one row a vehicle; a tap on a row is handed to [onClick]. */
class VehicleSearchAdapter(
    private val onClick: (RecyclerView.Adapter<*>, Int, FleetList, TripsVehicleAdapterClickAction) -> Unit,
    private val viewType: Int,
    hasStableIds: Boolean
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /** An adapter of rows of [viewType] whose taps go nowhere. */
    constructor(viewType: Int) : this({ _, _, _, _ -> }, viewType, false)

    init {
        setHasStableIds(hasStableIds)
    }

    var items: List<FleetList> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun getItemCount() = items.size

    override fun getItemViewType(position: Int) = viewType

    override fun getItemId(position: Int) = items[position].id ?: RecyclerView.NO_ID

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_1, parent, false)
    ) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vehicle = items[position]
        (holder.itemView as TextView).text = vehicle.registration
        holder.itemView.setOnClickListener {
            onClick(this, holder.bindingAdapterPosition, vehicle, TripsVehicleAdapterClickAction.VEHICLE_ITEM)
        }
    }
}
