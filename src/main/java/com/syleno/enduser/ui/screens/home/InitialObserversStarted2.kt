/*
 * Runs the block from startedBlock2 each time the owner reaches STARTED and cancels it whenever
 * the owner stops.
 */
package com.syleno.enduser.ui.screens.home

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle

suspend fun initialObserversStarted2(owner: LifecycleOwner, fragment: HomeFragment) {
    owner.repeatOnLifecycle(Lifecycle.State.STARTED, startedBlock2(fragment))
}
