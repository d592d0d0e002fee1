package com.syleno.enduser.ui.components.views.vehicle_search

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.syleno.enduser.data.fleet.FleetList
import com.syleno.enduser.network.apimodel.vision.live.VisionMarketingScreenResponse
import com.syleno.enduser.data.map.MapComponent
import com.syleno.enduser.ui.screens.features.trips.TripsVehicleAdapterClickAction
import com.syleno.enduser.ui.screens.unavailable_service.live_vision.ProductUsage
import com.syleno.enduser.ui.screens.unavailable_service.live_vision.ProductUsageEvent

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

    // The Vision upsell pages' forms: usage cards, a tap on one handed to onUsage, and feature rows.
    private var onUsage: ((RecyclerView.Adapter<*>, Int, ProductUsage, ProductUsageEvent) -> Unit)? = null
    private var rows: List<Any>? = null

    constructor(onUsage: (RecyclerView.Adapter<*>, Int, ProductUsage, ProductUsageEvent) -> Unit) : this({ _, _, _, _ -> }, 0, false) {
        this.onUsage = onUsage
    }

    /** Shows [list] (usage cards or feature rows) as the rows. */
    fun submit(list: List<Any>) {
        rows = list
        notifyDataSetChanged()
    }

    private var onComponentClick: ((MapComponent) -> Unit)? = null

    /** Lists map components (geofences or POIs) after the vehicles; a tap on one is handed to [onVehicleSearchOnClick]. */
    constructor(onVehicleSearchOnClick: (MapComponent) -> Unit) : this({ _, _, _, _ -> }, 0, false) {
        onComponentClick = onVehicleSearchOnClick
    }

    /** The map components listed after the vehicles. */
    var components: List<MapComponent> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    var items: List<FleetList> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun getItemCount() = rows?.size ?: (items.size + components.size)

    override fun getItemViewType(position: Int) = viewType

    override fun getItemId(position: Int) = if (rows != null) position.toLong() else items.getOrNull(position)?.id ?: RecyclerView.NO_ID

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_1, parent, false)
    ) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        rows?.let { rows ->
            val text = holder.itemView as TextView
            when (val row = rows[position]) {
                is ProductUsage -> {
                    text.text = row.message
                    text.isSelected = row.selected
                    text.setOnClickListener { onUsage?.invoke(this, holder.bindingAdapterPosition, row, ProductUsageEvent.CLICKED) }
                }
                is VisionMarketingScreenResponse.Screens.DescriptionItem -> text.text = "${row.title}\n${row.body}"
            }
            return
        }
        if (position >= items.size) {
            val component = components[position - items.size]
            (holder.itemView as TextView).text = component.name
            holder.itemView.setOnClickListener { onComponentClick?.invoke(component) }
            return
        }
        val vehicle = items[position]
        (holder.itemView as TextView).text = vehicle.registration
        holder.itemView.setOnClickListener {
            onClick(this, holder.bindingAdapterPosition, vehicle, TripsVehicleAdapterClickAction.VEHICLE_ITEM)
        }
    }
}
