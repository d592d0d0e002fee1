/*
 * Binds vehicle search results and a no-match card into the same TextView layout.
 * relayClickListener sends each click to one of two settable listeners, chosen by the item's type.
 * Stable ids come from the id function, so only vehicles with an id are tracked across updates.
 */
package com.syleno.enduser.ui.screens.features.carbon_footprint.my_carbon_footprint

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.syleno.enduser.ui.base.adapter.recycler_view.NavigationSafeDiffCallback
import com.syleno.enduser.ui.base.adapter.recycler_view.state.BaseRecyclerAdapter
import com.syleno.enduser.ui.base.adapter.recycler_view.state.GenericCardStateClickAction
import com.syleno.enduser.ui.base.adapter.recycler_view.state.GenericStateCard
import com.syleno.enduser.ui.base.adapter.recycler_view.state.GenericStateCardFullHeightViewHolder.GenericStateCardStyling
import com.syleno.enduser.ui.screens.pickers.vehicle_picker.VehicleVM
import com.syleno.fleet.R

/**
 * The carbon footprint screen's vehicle search results: a row per vehicle showing its [title] (and
 * whether it has carbon figures), or one card, styled by [styling], saying that nothing matches.
 */
class CarbonVehicleAdapter(
    private val title: (VehicleVM) -> String,
    diffCallback: NavigationSafeDiffCallback<Any>,
    private val styling: GenericStateCardStyling,
    private val id: (VehicleVM) -> Long?
) : BaseRecyclerAdapter() {

    /**
     * The diff callback passed in by the caller is used unchanged.
     */
    override val adapterDiff = diffCallback

    /**
     * Both listeners ignore clicks until a setter replaces them.
     */
    private var simpleClickListener: (Int, VehicleVM, Enum<*>) -> Unit = { _, _, _ -> }
    private var genericStateClickListener: (Int, GenericStateCard, GenericCardStateClickAction) -> Unit = { _, _, _ -> }

    init {
        // Stable ids depend on getItemId giving each vehicle a lasting id.
        setHasStableIds(true)
    }

    fun setSimpleClickListener(listener: (Int, VehicleVM, Enum<*>) -> Unit) {
        simpleClickListener = listener
    }

    fun setGenericStateClickListener(listener: (Int, GenericStateCard, GenericCardStateClickAction) -> Unit) {
        genericStateClickListener = listener
    }

    fun submitList(list: List<Any>) = setList(list)

    /**
     * Cards, and vehicles whose id function returns null, get NO_ID.
     */
    override fun getItemId(position: Int): Long = (mList[position] as? VehicleVM)?.let(id) ?: RecyclerView.NO_ID

    /**
     * There are two view types, but layoutViewType inflates the same layout for both.
     */
    override fun itemViewType(item: Any) = if (item is GenericStateCard) CARD else VEHICLE

    override fun layoutViewType(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_cfp_vehicle, parent, false)
        ) {}

    override fun getBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        item: Any,
        clickListener: (Int, Any, Enum<*>) -> Unit,
        payloads: MutableList<Any>
    ) {
        // The cast needs item_cfp_vehicle's root to be a TextView, or binding throws
        // ClassCastException.
        val text = holder.itemView as TextView
        val context = text.context
        if (item is GenericStateCard) {
            // The card's data is put into the no-match text.
            text.text = context.getString(R.string.cfp_no_vehicle_match, item.data)
            text.setBackgroundColor(ContextCompat.getColor(context, styling.maincolor))
            text.setTextColor(ContextCompat.getColor(context, styling.textColor))
            // bindingAdapterPosition is read at tap time, so the index stays current after the
            // list shifts.
            holder.itemView.setOnClickListener { clickListener(holder.bindingAdapterPosition, item, GenericCardStateClickAction.Reload) }
        } else {
            val vehicle = item as VehicleVM
            // A vehicle whose fleet has no ESG shows its title wrapped in the no-ESG text.
            text.text = if (vehicle.fleet.hasEsg) title(vehicle) else context.getString(R.string.cfp_vehicle_no_esg, title(vehicle))
            // Holders are recycled between the two types, so vehicle rows reset the card's
            // background (0 is transparent) and text colour.
            text.setBackgroundColor(0)
            text.setTextColor(ContextCompat.getColor(context, styling.btnTextColor))
            holder.itemView.setOnClickListener { clickListener(holder.bindingAdapterPosition, item, GenericCardStateClickAction.Select) }
        }
    }

    override fun relayClickListener(index: Int, item: Any, type: Enum<*>) {
        when (item) {
            is GenericStateCard -> genericStateClickListener(index, item, type as GenericCardStateClickAction)
            else -> simpleClickListener(index, item as VehicleVM, type)
        }
    }

    private companion object {
        const val CARD = 0
        const val VEHICLE = 1
    }
}
