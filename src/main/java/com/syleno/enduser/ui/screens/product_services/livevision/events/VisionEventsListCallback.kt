package com.syleno.enduser.ui.screens.product_services.livevision.events

import com.syleno.enduser.network.apimodel.vision.events.VisionEventsRes

/** Joins a page of events that has arrived to the events already listed: the page goes after them. */
class VisionEventsListCallback : (List<VisionEventsRes?>, List<VisionEventsRes?>) -> List<VisionEventsRes?> {
    override fun invoke(listed: List<VisionEventsRes?>, page: List<VisionEventsRes?>): List<VisionEventsRes?> = listed + page
}
