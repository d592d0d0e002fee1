/*
 * Binds two kinds of rows into TwoLineListAdapter's title and subtitle. A ProtectorVehicleVM shows
 * its registration over its services' texts joined with commas. A GenericStateCard shows an error
 * or no-vehicles title over a tap-to-reload line. Both click listeners start as no-ops, so taps do
 * nothing until the screen assigns them.
 */
package com.syleno.enduser.ui.screens.product_services.protector.vehicles_list

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.syleno.enduser.ui.base.adapter.recycler_view.TwoLineListAdapter
import com.syleno.enduser.ui.base.adapter.recycler_view.state.GenericCardStateClickAction
import com.syleno.enduser.ui.base.adapter.recycler_view.state.GenericState
import com.syleno.enduser.ui.base.adapter.recycler_view.state.GenericStateCard
import com.syleno.fleet.R
import javax.inject.Inject

/** What a tap on a protector vehicle's row asks for. */
enum class ProtectorVehicleClickAction { Select }

/**
 * The protector vehicles' rows (registration, services), or a state card in their place; a tap on a
 * row goes to [protectorVehicleClickListener], on a card to [genericStateClickListener].
 */
class ProtectorVehiclesListAdapter @Inject constructor() : TwoLineListAdapter<Any>() {

    var protectorVehicleClickListener: (Int, ProtectorVehicleVM, ProtectorVehicleClickAction) -> Unit = { _, _, _ -> }
    var genericStateClickListener: (Int, GenericStateCard, GenericCardStateClickAction) -> Unit = { _, _, _ -> }

    fun submitList(list: List<Any>) {
        items = list
    }

    override fun bind(holder: RecyclerView.ViewHolder, title: TextView, subtitle: TextView, item: Any) {
        val resources = holder.itemView.resources
        when (item) {
            is ProtectorVehicleVM -> {
                title.text = item.protectorVehicle.registration
                subtitle.text = item.protectorServices.orEmpty().joinToString { it.getUITextRepresentation().getString(resources) }
                holder.itemView.setOnClickListener {
                    // bindingAdapterPosition is read at tap time rather than at bind time, so a
                    // row that has moved reports its current position. It can be
                    // RecyclerView.NO_POSITION while the row is being removed.
                    protectorVehicleClickListener(holder.bindingAdapterPosition, item, ProtectorVehicleClickAction.Select)
                }
            }
            is GenericStateCard -> {
                // Any state other than Error, NoData included, gets the no-vehicles title. Every
                // card offers Reload.
                title.text = resources.getString(if (item.state == GenericState.Error) R.string.protector_vehicles_error else R.string.protector_no_vehicles)
                subtitle.text = resources.getString(R.string.protector_tap_to_reload)
                holder.itemView.setOnClickListener {
                    genericStateClickListener(holder.bindingAdapterPosition, item, GenericCardStateClickAction.Reload)
                }
            }
        }
    }
}
