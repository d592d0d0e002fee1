/*
 * Shows service pages, each holding its own nested RecyclerView of service icons. Assigning
 * collection passes the old and new lists to autoNotify, treating pages as the same only when
 * their page references are identical. Every bind builds a fresh TopServiceItemAdapter for that
 * page's services, and taps inside it are forwarded to this adapter's clickListener.
 */
package com.syleno.enduser.ui.screens.home.adapters

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.syleno.enduser.data.service.ServiceItem
import com.syleno.enduser.data.service.ServicePage
import com.syleno.enduser.databinding.TopServicePageBinding

import javax.inject.Inject
import kotlin.properties.Delegates

class TopServicesPageAdapter @Inject constructor() : RecyclerView.Adapter<TopServicesPageAdapter.Holder>(), AutoUpdatableAdapter {
    // region Properties

    internal var collection: List<ServicePage> by Delegates.observable(emptyList<ServicePage>()) { _, oldList, newList ->
        autoNotify(oldList, newList) { old, new -> old.page === new.page }
    }

    /**
     * Receives taps from every nested item adapter.
     */
    internal var clickListener: (ServiceItem) -> Unit = { _ -> }

    // endregion

    // region Public methods

    override fun getItemViewType(position: Int): Int = position

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder = Holder.from(parent)

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.binding.apply {
            val page = collection[position]
            // A new nested adapter on every bind replaces whatever adapter the holder's list had
            // before.
            val nestedServicesAdapter = TopServiceItemAdapter()
            dashboardServicesRecyclerView.adapter = nestedServicesAdapter

            // Setting collection on the new adapter notifies it of the change from its initial
            // empty list to this page's services.
            nestedServicesAdapter.collection = page.services
            // The lambda reads clickListener when a tap happens, so a later reassignment here also
            // reaches pages that are already bound.
            nestedServicesAdapter.clickListener = { clickListener.invoke(it) }
        }
    }

    override fun getItemCount() = collection.size

    // endregion

    // region View holder

    class Holder(val binding: TopServicePageBinding) : RecyclerView.ViewHolder(binding.root) {
        companion object {
            fun from(parent: ViewGroup): Holder {
                val layoutInflater = LayoutInflater.from(parent.context)
                val binding = TopServicePageBinding.inflate(layoutInflater, parent, false)
                return Holder(binding)
            }
        }
    }

    // endregion

}
