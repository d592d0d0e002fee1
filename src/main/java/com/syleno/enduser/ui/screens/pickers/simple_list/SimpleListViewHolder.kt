package com.syleno.enduser.ui.screens.pickers.simple_list

import android.os.Parcelable
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

/**
 * A row of the simple list picker [adapter], showing one item in the caller's [binding]; a tap
 * selects it.
 */
class SimpleListViewHolder(
    private val adapter: RecyclerView.Adapter<*>,
    val binding: ViewBinding,
    private val picker: Parcelable
) : RecyclerView.ViewHolder(binding.root) {

    /** Makes a tap on the row select [item]. */
    fun bind(position: Int, item: Any, clickListener: (Int, Any, Enum<*>) -> Unit, payloads: MutableList<Any>) {
        itemView.setOnClickListener { clickListener(bindingAdapterPosition, item, SimpleListClickAction.Select) }
    }
}
