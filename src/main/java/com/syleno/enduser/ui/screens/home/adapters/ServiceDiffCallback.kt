/*
 * Decides for a list differ when two service entries are the same service and when their shown
 * content is unchanged.
 */
package com.syleno.enduser.ui.screens.home.adapters

import com.syleno.enduser.data.service.ServiceItem
import com.syleno.enduser.ui.base.adapter.recycler_view.state.BaseDiffCallback

public class ServiceDiffCallback : BaseDiffCallback(Any::class) {
    override fun contentsTheSame(
        oldItem: Any,
        newItem: Any
    ): Boolean = when {
        // A pair where either item is not a ServiceItem counts as different. Otherwise contents
        // match only when the title, both icon ids and the enabled flag agree, so toggling only
        // isEnabled still redraws the row.
        oldItem !is ServiceItem || newItem !is ServiceItem -> false
        ((oldItem.title == newItem.title) &&
            (oldItem.iconDrawableId == newItem.iconDrawableId) &&
            (oldItem.iconDisabledDrawableId == newItem.iconDisabledDrawableId) &&
            (oldItem.serviceType.isEnabled == newItem.serviceType.isEnabled)) -> true
        else -> false
    }

    override fun itemsTheSame(
        oldItem: Any,
        newItem: Any
    ): Boolean = when {
        // Identity is the service type's id. Two entries with equal ids count as the same item
        // even if their titles differ.
        oldItem !is ServiceItem || newItem !is ServiceItem -> false
        (oldItem.serviceType.id == newItem.serviceType.id) -> true
        else -> false
    }

    /**
     * No change payload is produced for changed service rows.
     */
    override fun changePayload(oldItem: Any, newItem: Any): Any? = null
}
