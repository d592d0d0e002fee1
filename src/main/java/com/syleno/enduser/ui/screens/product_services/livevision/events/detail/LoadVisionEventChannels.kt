/*
 * Keeps only the event's camera channels that have a clip and posts them, sorted, to the
 * cameraChannels of the view model the details fragment holds.
 */
package com.syleno.enduser.ui.screens.product_services.livevision.events.detail

import com.syleno.enduser.network.apimodel.vision.events.AvailableCameraChannel
import com.syleno.enduser.network.apimodel.vision.events.VisionEventsRes
import com.syleno.enduser.ui.screens.product_services.livevision.events.VisionEventsViewModel

/** Shows the [event]'s camera channels that hold a clip on the details screen [context]. */
fun loadVisionEventChannels(
    context: VisionEventsDetailFragment,
    availableCameraChannels: List<AvailableCameraChannel?>?,
    event: VisionEventsRes
) {
    // A null list, null entries and null or blank urls are dropped; for example, ids 3 and 1 are
    // posted as 1, 3.
    val channels = availableCameraChannels.orEmpty().filterNotNull().filter { !it.url.isNullOrBlank() }
    (context.viewModel as VisionEventsViewModel).cameraChannels.postValue(channels.sortedBy { it.id })
}
