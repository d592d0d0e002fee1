package com.syleno.enduser.ui.screens.home.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.X_2
import androidx.recyclerview.widget.z0_2
import com.syleno.enduser.R
import com.syleno.enduser.data.service.ServiceItem
import kotlin.properties.Delegates
import q1.c_2
import q7.m5_2
import w4.p1_2

class ServiceItemAdapter : X_2<ServiceItemAdapter.Holder>(){

    /**
     * Each assignment diffs the old list against the new one, treating items with the same title
     * as the same item.
     */
    internal var collection by Delegates.observable(listOf<ServiceItem>()) { _, o, n ->
        autoNotify(o, n) { o, n -> o.title == n.title }
    }
    internal var clickListener: (ServiceItem) -> Unit = {}

    // dispatches the changes between the old and the new list to the adapter
    fun <T> X_2<*>.autoNotify(old: List<T>, new: List<T>, compare: (T, T) -> Boolean) {
        m5_2.d(this, old, new, compare)
    }

    override fun getItemCount(): Int = collection.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.binding.run {
            b.setImageDrawable(c_2.b(b.context, collection[position].iconDrawableId))
            c.text = a.resources.getString(collection[position].title)

            // Reads collection at bind time, so a click reports the item that was bound at that
            // position.
            holder.itemView.setOnClickListener { clickListener(collection[position]) }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder = Holder.from(parent)
    /**
     * Every position gets its own view type, so views are never recycled across positions.
     */
    override fun getItemViewType(position: Int): Int = position

    class Holder(val binding: p1_2) : z0_2(binding.a) {
        companion object {
            fun from(parent: ViewGroup): Holder {
                val binding = p1_2.bind(
                    LayoutInflater.from(parent.context).inflate(R.layout.dashboard_services_item,
                        parent, false)
                )
                return Holder(binding)
            }
        }

    }

}
