/*
 * A reusable picker adapter over a List<Any>. Each entry is matched at bind time against the
 * runtime class type, so a subclass only passes its row class and two text functions. Replacing
 * items redraws every row. Both listeners do nothing until the picker sets them.
 */
package com.syleno.enduser.ui.screens.product_services.book_a_service

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.syleno.enduser.databinding.ItemPickerRowBinding
import com.syleno.enduser.ui.base.adapter.recycler_view.state.GenericCardStateClickAction
import com.syleno.enduser.ui.base.adapter.recycler_view.state.GenericStateCard

/**
 * The rows of a booking picker: items of type [T] (title and subtitle from [title] and [subtitle]) or a
 * [GenericStateCard] telling why there are none; a tap goes to [serviceClickListener] or [stateClickListener].
 */
open class ServiceListAdapter<T : Any>(
    private val type: Class<T>,
    private val title: (T) -> String,
    private val subtitle: (T) -> String
) : RecyclerView.Adapter<ServiceListAdapter.RowHolder>() {

    class RowHolder(val binding: ItemPickerRowBinding) : RecyclerView.ViewHolder(binding.root)

    var items: List<Any> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    var serviceClickListener: (Int, T) -> Unit = { _, _ -> }
    var stateClickListener: (Int, GenericStateCard, GenericCardStateClickAction) -> Unit = { _, _, _ -> }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        RowHolder(ItemPickerRowBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: RowHolder, position: Int) {
        val item = items[position]
        // Checked at runtime because T is erased; instances of subclasses of T match too.
        if (type.isInstance(item)) {
            // Cannot be null here, since isInstance was true for this entry.
            val row = type.cast(item)!!
            holder.binding.itemPickerTitle.text = title(row)
            holder.binding.itemPickerSubtitle.text = subtitle(row)
            // Reads the position when tapped, not when bound, so it stays right after rows move;
            // it may be -1 if the row is gone.
            holder.binding.root.setOnClickListener { serviceClickListener(holder.bindingAdapterPosition, row) }
        } else if (item is GenericStateCard) {
            // A card with null data shows an empty title.
            holder.binding.itemPickerTitle.text = item.data?.toString().orEmpty()
            // Cleared because a reused holder may still carry a service row's subtitle.
            holder.binding.itemPickerSubtitle.text = ""
            holder.binding.root.setOnClickListener { stateClickListener(holder.bindingAdapterPosition, item, GenericCardStateClickAction.Reload) }
        }
    }
}
