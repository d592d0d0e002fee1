package com.syleno.enduser.ui.screens.product_services.livevision.events.filters.multiple_event_picker

import android.annotation.SuppressLint
import com.syleno.enduser.ui.screens.product_services.livevision.events.filters.PickerRowAdapter

/** The events filter's rows: an event type each, ticked when picked. */
class EventTypesAdapter : PickerRowAdapter<VisionSingleItemCard, EventTypeClickAction>(EventTypeClickAction.RowClicked) {

    private var checkedIds: Set<Int> = emptySet()

    override fun label(item: VisionSingleItemCard) = item.name

    override fun isChecked(item: VisionSingleItemCard) = item.id in checkedIds

    /** Ticks the rows of [ids] only. */
    @SuppressLint("NotifyDataSetChanged")
    fun updateItemChecks(ids: Set<Int>) {
        if (ids == checkedIds) return
        checkedIds = ids
        notifyDataSetChanged()
    }
}
