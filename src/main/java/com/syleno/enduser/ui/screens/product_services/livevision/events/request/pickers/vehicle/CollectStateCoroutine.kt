/*
 * Feeds each list the vehicle picker's state emits into the fragment's list adapter;
 * repeatOnLifecycle stops collecting when the owner stops and starts again each time it is started
 * once more.
 */
package com.syleno.enduser.ui.screens.product_services.livevision.events.request.pickers.vehicle

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.launch

/** Shows the picker's rows in [fragment]'s list while this owner is started. */
fun LifecycleOwner.collectStateCoroutine(viewModel: VehiclePickerViewModel, fragment: SingleVehiclePickerListFragment) {
    lifecycleScope.launch {
        repeatOnLifecycle(Lifecycle.State.STARTED) {
            viewModel.state.collect { fragment.registerListAdapter.setList(it) }
        }
    }
}
