package com.syleno.enduser.ui.screens.product_services.livevision.events

import com.syleno.enduser.network.apimodel.vision.events.VisionEventsRes
import com.syleno.enduser.ui.screens.product_services.livevision.events.list.VisionPartitionedEventsAndEventDate

/** The moves of the vision events screen: to an event's footage details, or to a footage request. */
interface VisionEventsNavigator {
    fun goToLiveVisionFootage(event: VisionEventsRes)
    fun goToLiveVisionConfirmation(event: VisionEventsRes)
    fun goToLiveVisionConfirmation(event: VisionPartitionedEventsAndEventDate)
}
