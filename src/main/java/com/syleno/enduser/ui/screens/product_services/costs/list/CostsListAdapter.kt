/*
 * Supplies TwoLineListAdapter with the bind step for Cost rows. The title carries the vehicle and
 * the amount, the subtitle carries the resource-formatted details, and each tap passes this
 * adapter to the caller.
 */
package com.syleno.enduser.ui.screens.product_services.costs.list

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.syleno.enduser.ui.base.adapter.recycler_view.TwoLineListAdapter
import com.syleno.fleet.R
import java.util.Locale

/** The fuel costs' rows (vehicle, amount, date, litres, place, state); a tap on a row goes to [onClick]. */
class CostsListAdapter(
    private val onClick: (RecyclerView.Adapter<*>, Int, Cost, CostClickAction) -> Unit
) : TwoLineListAdapter<Cost>() {

    override fun bind(holder: RecyclerView.ViewHolder, title: TextView, subtitle: TextView, cost: Cost) {
        val resources = holder.itemView.resources
        // Locale.US keeps the decimal point, and a null total shows as 0.00. For example, AB-12
        // with EUR and 45.5 gives "AB-12  EUR 45.50".
        title.text = String.format(Locale.US, "%s  %s %.2f", cost.registration, cost.currency, cost.totalValue ?: 0.0)
        subtitle.text = resources.getString(
            R.string.costs_row_details, cost.fuellingDate, cost.quantity ?: 0.0, cost.supplier,
            resources.getString(if (cost.status == Cost.VALIDATED) R.string.costs_validated else R.string.costs_not_validated)
        )
        // The adapter and the live position are passed so the caller can update that one row.
        holder.itemView.setOnClickListener { onClick(this, holder.bindingAdapterPosition, cost, CostClickAction.Open) }
    }
}
