package com.syleno.enduser.ui.screens.product_services.costs.list

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.syleno.fleet.R
import java.util.Locale

/** The fuel costs' rows (vehicle, amount, date, litres, place, state); a tap on a row goes to [onClick]. */
class CostsListAdapter(
    private val onClick: (RecyclerView.Adapter<*>, Int, Cost, CostClickAction) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var items: List<Cost> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_2, parent, false)
    ) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val cost = items[position]
        val resources = holder.itemView.resources
        holder.itemView.findViewById<TextView>(android.R.id.text1)!!.text =
            String.format(Locale.US, "%s  %s %.2f", cost.registration, cost.currency, cost.totalValue ?: 0.0)
        holder.itemView.findViewById<TextView>(android.R.id.text2)!!.text = resources.getString(
            R.string.costs_row_details, cost.fuellingDate, cost.quantity ?: 0.0, cost.supplier,
            resources.getString(if (cost.status == Cost.VALIDATED) R.string.costs_validated else R.string.costs_not_validated)
        )
        holder.itemView.setOnClickListener { onClick(this, holder.bindingAdapterPosition, cost, CostClickAction.Open) }
    }
}
