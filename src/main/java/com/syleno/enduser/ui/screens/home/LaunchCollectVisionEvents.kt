/*
 * Forwards vision events from the home view model to a callback while the owner is started.
 */
package com.syleno.enduser.ui.screens.home

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle

suspend fun LifecycleOwner.launchCollectVisionEvents(
    activity: HomeActivity,
    onVisionEvent: suspend (Any?) -> Unit
) {
    // Suspends until the owner is destroyed.
    repeatOnLifecycle(Lifecycle.State.STARTED) {
        activity.mHomeViewModel.serviceScope._visionEvents.collect { onVisionEvent(it) }
    }
}
