/*
 * Gives the pickers one adapter. Every row, whether an item or a state card, uses the same
 * checkbox layout, and subclasses such as EventTypesAdapter supply only each item's text and tick.
 * A new list replaces the old one whole through submitList, which redraws every row. Taps go out
 * through the two listener fields, which callers set after building the adapter.
 */
package com.syleno.enduser.ui.screens.product_services.livevision.events.filters

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.syleno.enduser.databinding.ItemVisionPickerRowBinding
import com.syleno.enduser.ui.base.adapter.recycler_view.state.GenericCardStateClickAction
import com.syleno.enduser.ui.base.adapter.recycler_view.state.GenericState
import com.syleno.enduser.ui.base.adapter.recycler_view.state.GenericStateCard
import com.syleno.fleet.R

/**
 * A picker's list: a checkable row an item, with [label] and [isChecked] telling its text and tick, a
 * tap sent to [clickListener] with [rowAction]; a [GenericStateCard] row says there is nothing to pick
 * or, tapped, loads the items again.
 */
abstract class PickerRowAdapter<T : Any, A : Enum<*>>(private val rowAction: A) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Receives the tapped row's position at tap time, its item and the rowAction given to the
     * constructor, and does nothing until it is set.
     */
    var clickListener: (Int, T, A) -> Unit = { _, _, _ -> }

    var stateClickListener: (Int, GenericStateCard, GenericCardStateClickAction) -> Unit = { _, _, _ -> }

    /** The rows shown: items of type T, or state cards. */
    var items: List<Any> = emptyList()
        private set

    abstract fun label(item: T): String

    abstract fun isChecked(item: T): Boolean

    @SuppressLint("NotifyDataSetChanged")
    fun submitList(list: List<Any>?) {
        // A null list shows no rows.
        items = list.orEmpty()
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(ItemVisionPickerRowBinding.inflate(LayoutInflater.from(parent.context), parent, false).root) {}

    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val binding = ItemVisionPickerRowBinding.bind(holder.itemView)
        when (val item = items[position]) {
            is GenericStateCard -> {
                // The row may be recycled from a ticked item, so the tick is cleared.
                binding.cbItem.isChecked = false
                binding.cbItem.setText(if (item.state == GenericState.Error) R.string.events_reload else R.string.events_nothing_to_pick)
                holder.itemView.setOnClickListener {
                    // Only an error card reacts to a tap, asking for a reload; a no-data card
                    // ignores taps.
                    if (item.state == GenericState.Error) stateClickListener(holder.bindingAdapterPosition, item, GenericCardStateClickAction.Reload)
                }
            }
            else -> {
                // Any row that is not a state card is taken to be a T, through an unchecked cast.
                binding.cbItem.text = label(item as T)
                binding.cbItem.isChecked = isChecked(item)
                holder.itemView.setOnClickListener { clickListener(holder.bindingAdapterPosition, item, rowAction) }
            }
        }
    }
}
