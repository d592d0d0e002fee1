/*
 * Runs floatingButtonLaunch3Body each time the owner reaches STARTED, cancelling it whenever the
 * owner drops below STARTED.
 */
package com.syleno.enduser.ui.screens.home

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle

internal class FloatingButtonLaunch3(
    private val lifecycleOwner: LifecycleOwner,
    private val fragment: HomeFragment,
) {
    /**
     * Suspends until the owner's lifecycle is destroyed.
     */
    suspend fun run() {
        lifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
            floatingButtonLaunch3Body(fragment)
        }
    }
}
