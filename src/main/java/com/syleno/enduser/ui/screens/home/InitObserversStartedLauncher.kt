/*
 * Each time owner reaches STARTED, a fresh InitObserversFleetReadyCollector starts collecting.
 * Falling below STARTED cancels it, and launch suspends until the lifecycle is destroyed.
 */
package com.syleno.enduser.ui.screens.home

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle

/**
 * Launches fleet-ready collection when the lifecycle reaches [Lifecycle.State.STARTED].
 */
class InitObserversStartedLauncher(
    private val owner: LifecycleOwner,
    private val activity: HomeActivity,
) {
    suspend fun launch() {
        owner.repeatOnLifecycle(Lifecycle.State.STARTED) {
            InitObserversFleetReadyCollector(activity).collectFleetReady()
        }
    }
}
