/*
 * Binds a list of pages, where each row holds its own nested grid of items. Taps on any nested
 * item go to one clickListener. Assigning collection passes the old and new lists to autoNotify,
 * which matches pages by page.
 */
package com.syleno.enduser.ui.screens.home.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.syleno.enduser.R
import com.syleno.enduser.data.service.ServiceItem
import com.syleno.enduser.data.service.ServicePage
import kotlin.properties.Delegates
import com.syleno.enduser.databinding.ServicesPagerItemBinding
import com.google.android.gms.internal.mlkit_vision_common.s3
import javax.inject.Inject

class ServicePageAdapter @Inject constructor() : RecyclerView.Adapter<ServicePageAdapter.Holder>(){

    internal var collection by Delegates.observable(listOf<ServicePage>()) { _, o, n ->
        autoNotify(o, n) { o, n -> o.page == n.page }
    }
    /**
     * Defaults to a no-op. Nested adapters read this property when a tap happens, so replacing it
     * later still reaches rows that are already bound.
     */
    internal var clickListener: (ServiceItem) -> Unit = {}

    // dispatches the changes between the old and the new list to the adapter
    fun <T> RecyclerView.Adapter<*>.autoNotify(old: List<T>, new: List<T>, compare: (T, T) -> Boolean) {
        s3.a(this, old, new, compare)
    }

    override fun getItemCount(): Int = collection.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.binding.run {
            val currentService = collection[position]
            // A new nested adapter is created on every bind and replaces the previous one, so each
            // page's items are set fresh.
            val serviceAdapter = ServiceItemAdapter()
            this.servicesRecyclerView.adapter = serviceAdapter
            serviceAdapter.apply {
                collection = currentService.services
                clickListener = { this@ServicePageAdapter.clickListener(it) }
            }
            // With fewer than three items, the span equals the item count, so two items fill two
            // columns. Pages with three or more items keep the existing span, and a layout manager
            // that is not a grid skips this step.
            if (currentService.services.size < 3){
                ((this.servicesRecyclerView.layoutManager) as? GridLayoutManager)?.setSpanCount(currentService.services.size)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder = Holder.from(parent)
    /**
     * A distinct view type per page keeps holders apart, so a span set on one page is never
     * carried over to another page.
     */
    override fun getItemViewType(position: Int): Int = position

    class Holder(val binding: ServicesPagerItemBinding) : RecyclerView.ViewHolder(binding.root) {
        companion object {
            fun from(parent: ViewGroup): Holder {
                val binding = ServicesPagerItemBinding.bind(
                    LayoutInflater.from(parent.context).inflate(R.layout.services_pager_item,
                        parent, false)
                )
                return Holder(binding)
            }
        }

    }

}
