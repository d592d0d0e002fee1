/*
 * Passes fleet updates from the shared DataHelper instance to the fragment's fleetCollector, but
 * only while the owner is STARTED.
 */
package com.syleno.enduser.ui.screens.home

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import com.syleno.enduser.app.datamodel.DataHelper
import kotlinx.coroutines.flow.collectLatest

suspend fun initialObserversStarted4(owner: LifecycleOwner, fragment: HomeFragment) {
    owner.repeatOnLifecycle(Lifecycle.State.STARTED) {
        // A handler call that is still running is cancelled as soon as a newer fleet value
        // arrives.
        DataHelper.instance.fleetObserver.collectLatest(fragment.fleetCollector)
    }
}
