/*
 * Binds the dealership model picker's rows as a ListAdapter typed on Any. The diff callback
 * matches rows by dealershipVehicleId and redraws a row when its model is unequal, and the bind
 * step casts every item to DealerShipModelVM. The hosting screen receives taps by setting
 * dealershipClickListener.
 */
package com.syleno.enduser.ui.screens.product_services.book_test_drive.dealership_model_picker

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.syleno.enduser.databinding.ItemDealershipModelBinding
import com.syleno.enduser.ui.base.adapter.recycler_view.state.GenericCardStateClickAction
import com.syleno.enduser.ui.base.adapter.recycler_view.state.GenericStateCard
import javax.inject.Inject

/**
 * The model picker's rows: each [DealerShipModelVM] shows its brand, model and year, marked when
 * selected; a tap goes to [dealershipClickListener].
 */
class DealershipModelListAdapter @Inject constructor() : ListAdapter<Any, RecyclerView.ViewHolder>(object : DiffUtil.ItemCallback<Any>() {
    /**
     * Items that are not DealerShipModelVM give null on both sides, so any two of them count as
     * the same item, as do two rows whose ids are both null.
     */
    override fun areItemsTheSame(oldItem: Any, newItem: Any) =
        (oldItem as? DealerShipModelVM)?.data?.dealershipVehicleId == (newItem as? DealerShipModelVM)?.data?.dealershipVehicleId

    /**
     * DealerShipModelVM is a data class, so a row whose isSelected flips is unequal and gets
     * rebound, which redraws its check mark.
     */
    override fun areContentsTheSame(oldItem: Any, newItem: Any) = oldItem == newItem
}) {

    // The default does nothing, so taps made before the screen sets a listener are dropped.
    var dealershipClickListener: (Int, DealerShipModelVM, DealershipModelClickAction) -> Unit = { _, _, _ -> }

    var genericStateClickListener: (Int, GenericStateCard, GenericCardStateClickAction) -> Unit = { _, _, _ -> }

    private class ModelViewHolder(val binding: ItemDealershipModelBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        ModelViewHolder(ItemDealershipModelBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        /**
         * Every submitted item must be a DealerShipModelVM, because this cast has no other branch.
         */
        val row = getItem(position) as DealerShipModelVM
        (holder as ModelViewHolder).binding.dealershipModelName.apply {
            // Brand Foo, model Bar and year 2020 show as "Foo Bar (2020)", and a null field prints
            // as "null".
            text = "${row.data.brand} ${row.data.model} (${row.data.year})"
            isChecked = row.isSelected
            // The position is read when the tap happens, so it stays current after moves, while
            // the row is the one captured at bind time.
            setOnClickListener { dealershipClickListener(holder.bindingAdapterPosition, row, DealershipModelClickAction.Select) }
        }
    }
}
