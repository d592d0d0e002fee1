/*
 * Binds a list of items to rows that show an icon and a title, and reports row taps through a
 * callback that callers can replace. Assigning collection passes the old and new lists to
 * autoNotify.
 */
package com.syleno.enduser.ui.screens.home.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.syleno.enduser.R
import com.syleno.enduser.data.service.ServiceItem
import kotlin.properties.Delegates
import com.syleno.enduser.databinding.DashboardServicesItemBinding
import com.google.android.gms.internal.mlkit_vision_common.s3
import javax.inject.Inject

class ServiceItemAdapter @Inject constructor() : RecyclerView.Adapter<ServiceItemAdapter.Holder>(){

    /**
     * Each assignment compares items by title, so two items that share a title are treated as the
     * same item.
     */
    internal var collection by Delegates.observable(listOf<ServiceItem>()) { _, o, n ->
        autoNotify(o, n) { o, n -> o.title == n.title }
    }
    /**
     * Defaults to a no-op, so taps do nothing until a caller sets this.
     */
    internal var clickListener: (ServiceItem) -> Unit = {}

    // dispatches the changes between the old and the new list to the adapter
    fun <T> RecyclerView.Adapter<*>.autoNotify(old: List<T>, new: List<T>, compare: (T, T) -> Boolean) {
        s3.a(this, old, new, compare)
    }

    override fun getItemCount(): Int = collection.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.binding.run {
            serviceIcon.setImageDrawable(ContextCompat.getDrawable(serviceIcon.context, collection[position].iconDrawableId))
            serviceTitle.text = collection[position].title.getString(root.resources)

            // The item is looked up at tap time, using the position the row was bound with.
            holder.itemView.setOnClickListener { clickListener(collection[position]) }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder = Holder.from(parent)
    /**
     * Using the position as the view type gives every row its own type, so recycled holders are
     * never shared between positions.
     */
    override fun getItemViewType(position: Int): Int = position

    class Holder(val binding: DashboardServicesItemBinding) : RecyclerView.ViewHolder(binding.root) {
        companion object {
            fun from(parent: ViewGroup): Holder {
                val binding = DashboardServicesItemBinding.bind(
                    LayoutInflater.from(parent.context).inflate(R.layout.dashboard_services_item,
                        parent, false)
                )
                return Holder(binding)
            }
        }

    }

}
