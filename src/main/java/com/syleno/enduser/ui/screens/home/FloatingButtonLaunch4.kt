/*
 * Runs FloatingButtonLaunch4Body only while the owner is at least STARTED, restarting it fresh
 * after each stop.
 */
package com.syleno.enduser.ui.screens.home

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle

internal class FloatingButtonLaunch4(
    private val lifecycleOwner: LifecycleOwner,
    private val fragment: HomeFragment,
) {
    /**
     * Suspends until the owner's lifecycle is destroyed.
     */
    suspend fun run() {
        lifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
            FloatingButtonLaunch4Body(fragment).run()
        }
    }
}
