/*
 * A RecyclerView adapter that inflates the platform two-line row for every position and hands each
 * row's two text views to the subclass's bind, one item per row.
 */
package com.syleno.enduser.ui.base.adapter.recycler_view

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/** Rows in the platform's two-line item: setting [items] shows them, and [bind] fills a row's title and subtitle. */
abstract class TwoLineListAdapter<T> : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var items: List<T> = emptyList()
        set(value) {
            field = value
            // Every assignment redraws the whole list without diffing, even when the new list
            // equals the old one.
            notifyDataSetChanged()
        }

    abstract fun bind(holder: RecyclerView.ViewHolder, title: TextView, subtitle: TextView, item: T)

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_2, parent, false)
    ) {}

    /**
     * text1 and text2 are looked up again on each bind because the anonymous holder keeps no
     * references to them.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) =
        bind(holder, holder.itemView.findViewById(android.R.id.text1)!!, holder.itemView.findViewById(android.R.id.text2)!!, items[position])
}
