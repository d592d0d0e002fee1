/*
 * Shows vehicle search results as two row kinds, single fleet units and fleet groups. Each kind
 * has its own view type, view holder and typed click listener. A view holder reports a click
 * through the base adapter, and relayClickListener sends it to the listener for that item's kind.
 * The nested diff callback lets the list find moved and changed rows when results are replaced.
 */
package com.syleno.enduser.ui.screens.home.adapters

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.syleno.enduser.data.fleet.FleetList
import com.syleno.enduser.data.fleet.asset.Asset
import com.syleno.enduser.databinding.ItemHomeVehicleGroupSearchBinding
import com.syleno.enduser.databinding.ItemHomeVehicleSearchBinding
import com.syleno.enduser.ui.base.adapter.recycler_view.state.BaseDiffCallback
import com.syleno.enduser.ui.base.adapter.recycler_view.state.BaseRecyclerAdapter
import javax.inject.Inject

class HomeVehicleSearchAdapter @Inject constructor() : BaseRecyclerAdapter() {
    /**
     * The view type for vehicle rows. It has a private setter but is never reassigned here, so it
     * stays 0.
     */
    var VEHICLE = 0
        private set
    val GROUP = 1
    override val adapterDiff = HomeVehicleSearchAdapterDiffCallback()

    /**
     * Receives vehicle row clicks forwarded by relayClickListener. It defaults to a no-op, so
     * clicks are dropped until a caller sets it.
     */
    var itemVehicleClickListener: (Int, HomeVehicleSearchViewItem.Fleet, VehicleItemClick) -> Unit =
        { _, _, _ -> }
        get() = field
        set(value) {
            field = value
        }

    /**
     * Receives group row clicks forwarded by relayClickListener. It defaults to a no-op until a
     * caller sets it.
     */
    var itemGroupClickListener: (Int, HomeVehicleSearchViewItem.Group, GroupItemClick) -> Unit =
        { _, _, _ -> }
        get() = field
        set(value) {
            field = value
        }

    public enum class VehicleItemClick {
        CARD
    }

    public enum class GroupItemClick {
        CARD
    }

    /**
     * Picks the bind call from the holder class and casts the item to match. The cast holds
     * because itemViewType and layoutViewType map Fleet to VEHICLE and Group to GROUP.
     */
    public override fun getBindViewHolder(holder: RecyclerView.ViewHolder,
                                          position: Int,
                                          item: Any,
                                          clickListener: (Int, Any, Enum<*>) -> Unit,
                                          payloads: MutableList<Any>) = when (holder) {
        is VehicleItemViewHolder -> holder.bind(position, item as HomeVehicleSearchViewItem.Fleet, clickListener, payloads)
        is GroupItemViewHolder -> holder.bind(position, item as HomeVehicleSearchViewItem.Group, clickListener, payloads)
        else -> Unit
    }

    /**
     * Any item that is neither Fleet nor Group falls back to the vehicle view type.
     */
    public override fun itemViewType(item: Any) = when {
        item is HomeVehicleSearchViewItem.Fleet -> VEHICLE
        item is HomeVehicleSearchViewItem.Group -> GROUP
        else -> VEHICLE
    }

    /**
     * Unknown view types get a vehicle holder, the same fallback itemViewType uses.
     */
    public override fun layoutViewType(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder = when (viewType) {
        VEHICLE -> VehicleItemViewHolder(ItemHomeVehicleSearchBinding.inflate(LayoutInflater.from(
            parent.context), parent, false), this)
        GROUP -> GroupItemViewHolder(ItemHomeVehicleGroupSearchBinding.inflate(LayoutInflater.from(
            parent.context), parent, false), this)
        else -> VehicleItemViewHolder(ItemHomeVehicleSearchBinding.inflate(LayoutInflater.from(
            parent.context), parent, false), this)
    }

    /**
     * Routes a click by the item's kind. The enum is cast to that kind's click type, so a holder
     * must report the enum that belongs to its own item.
     */
    override fun relayClickListener(index: Int, item: Any, type: Enum<*>) = when (item) {
        is HomeVehicleSearchViewItem.Fleet -> itemVehicleClickListener(index, item, type as VehicleItemClick)
        is HomeVehicleSearchViewItem.Group -> itemGroupClickListener(index, item, type as GroupItemClick)
        else -> Unit
    }

    class HomeVehicleSearchAdapterDiffCallback : BaseDiffCallback(Any::class) {
        override fun contentsTheSame(oldItem: Any, newItem: Any): Boolean = when {
            // Two fleet rows have the same contents only if their descriptions, signal state,
            // ignition, private flag and search text match, and both wrap the same data class,
            // FleetList or Asset. FleetList rows must also share a registration. For example, a
            // FleetList whose registration changed, or an item that turned from FleetList into
            // Asset, gives false and the row is redrawn.
            oldItem is HomeVehicleSearchViewItem.Fleet && newItem is HomeVehicleSearchViewItem.Fleet ->
                (oldItem.data.clientVehicleDescription == newItem.data.clientVehicleDescription) &&
                    (oldItem.data.vehicleDescription == newItem.data.vehicleDescription) &&
                    (oldItem.data.isNoSignal() == newItem.data.isNoSignal()) &&
                    (oldItem.data.ignition == newItem.data.ignition) &&
                    (oldItem.data.isNoSignal() == newItem.data.isNoSignal()) &&
                    (oldItem.data.is_private == newItem.data.is_private) &&
                    (oldItem.searchedText == newItem.searchedText) &&
                    ((oldItem.data is FleetList && newItem.data is FleetList) || (oldItem.data is Asset && newItem.data is Asset)) &&
                    if(oldItem.data is FleetList && newItem.data is FleetList)
                    ((oldItem.data as FleetList).registration == (newItem.data as FleetList).registration ) else
                    true
            // Group rows are redrawn when the unit count or the name differs.
            oldItem is HomeVehicleSearchViewItem.Group && newItem is HomeVehicleSearchViewItem.Group ->
                (oldItem.data.fleetUnitsCount == newItem.data.fleetUnitsCount) &&
                    (oldItem.data.name == newItem.data.name)
            else -> false
        }


        /**
         * Fleet rows are matched by unit id and group rows by groupId. A Fleet and a Group never
         * count as the same item.
         */
        override fun itemsTheSame(oldItem: Any, newItem: Any): Boolean = when {
            oldItem is HomeVehicleSearchViewItem.Fleet && newItem is HomeVehicleSearchViewItem.Fleet ->
                (oldItem.data.id == newItem.data.id)
            oldItem is HomeVehicleSearchViewItem.Group && newItem is HomeVehicleSearchViewItem.Group ->
                (oldItem.data.groupId == newItem.data.groupId)
            else -> false
        }

        /**
         * No change payload is produced, so changed rows get no partial-update data.
         */
        override fun changePayload(oldItem: Any, newItem: Any) = null
    }
}
