/*
 * Shows the trip status picker's list, which mixes status rows and state cards in one list of Any.
 * setElements replaces the whole list and redraws every row. getItemViewType picks the card layout
 * for a GenericStateCard and the row layout for anything else, and onBindViewHolder casts each
 * element back to match its holder. Each tap goes to one of the two listener properties with the
 * element's position, the element itself and the action, so the screen must set those listeners to
 * react.
 */
package com.syleno.enduser.ui.screens.features.trips.status

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.syleno.enduser.databinding.ItemTripStatusBinding
import com.syleno.enduser.databinding.ItemTripStatusCardBinding
import com.syleno.enduser.ui.base.adapter.recycler_view.state.GenericCardStateClickAction
import com.syleno.enduser.ui.base.adapter.recycler_view.state.GenericStateCard
import com.syleno.fleet.R
import javax.inject.Inject

/**
 * The status picker's list: a row a [TripTypeStatusVM] (ticked when the trip has it), and a card a
 * [GenericStateCard]: the one that adds a status, or a client's own status, which may also be renamed or
 * deleted. Taps go to the two listeners.
 */
class TripStatusAdapter @Inject constructor() : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Set by the owning screen; the default ignores taps. Status rows only ever send
     * StatusClickAction.Select.
     */
    var statusClickListener: (Int, TripTypeStatusVM, StatusClickAction) -> Unit = { _, _, _ -> }
    var genericStateClickListener: (Int, GenericStateCard, GenericCardStateClickAction) -> Unit = { _, _, _ -> }

    /**
     * Holds rows and cards mixed. Any element that is not a GenericStateCard must be a
     * TripTypeStatusVM, because binding casts it to one.
     */
    private var elements: List<Any> = emptyList()

    @SuppressLint("NotifyDataSetChanged")
    fun setElements(list: List<Any>) {
        elements = list
        notifyDataSetChanged()
    }

    override fun getItemCount() = elements.size

    override fun getItemViewType(position: Int) = if (elements[position] is GenericStateCard) CARD else STATUS

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == CARD) CardHolder(ItemTripStatusCardBinding.inflate(inflater, parent, false))
        else StatusHolder(ItemTripStatusBinding.inflate(inflater, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is StatusHolder -> {
                val item = elements[position] as TripTypeStatusVM
                holder.binding.tvStatusName.text = item.desc.displayText
                holder.binding.ivSelected.isVisible = item.isSelected
                holder.binding.root.setOnClickListener { statusClickListener(position, item, StatusClickAction.Select) }
            }
            is CardHolder -> {
                val card = elements[position] as GenericStateCard
                // A card whose data is not GenericLogBookStateData, such as the add card, gets the
                // add-status label and no edit or delete icons. Their listeners are still set, but
                // the icons cannot be seen.
                val status = card.data as? GenericLogBookStateData
                holder.binding.tvStatusName.text = status?.name ?: holder.binding.root.context.getString(R.string.add_trip_status)
                holder.binding.ivEdit.isVisible = status != null
                holder.binding.ivDelete.isVisible = status != null
                // The whole card sends Select, while the two icons send Edit and Delete for the
                // same card.
                holder.binding.root.setOnClickListener { genericStateClickListener(position, card, GenericCardStateClickAction.Select) }
                holder.binding.ivEdit.setOnClickListener { genericStateClickListener(position, card, GenericCardStateClickAction.Edit) }
                holder.binding.ivDelete.setOnClickListener { genericStateClickListener(position, card, GenericCardStateClickAction.Delete) }
            }
        }
    }

    class StatusHolder(val binding: ItemTripStatusBinding) : RecyclerView.ViewHolder(binding.root)

    class CardHolder(val binding: ItemTripStatusCardBinding) : RecyclerView.ViewHolder(binding.root)

    private companion object {
        const val STATUS = 0
        const val CARD = 1
    }
}
