package com.syleno.enduser.ui.base.adapter.recycler_view

import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

/** A row holder over a view binding that binds one item of type [T] and reports taps of kind [A]. */
abstract class BaseRecyclerViewHolder<T, A : Enum<*>>(itemView: ViewBinding) : RecyclerView.ViewHolder(itemView.root) {

    val binding: ViewBinding = itemView

    abstract fun bind(
        index: Int,
        item: T,
        clickListener: (Int, T, A) -> Unit,
        payloads: List<Any>,
        viewPool: RecyclerView.RecycledViewPool? = null
    )
}
