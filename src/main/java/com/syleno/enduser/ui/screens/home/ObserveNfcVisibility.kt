/*
 * Starts NFC visibility observation for this view in a coroutine on the owner's lifecycle scope
 * and returns at once. Collection pauses below STARTED and ends with that lifecycle.
 */
package com.syleno.enduser.ui.screens.home

import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.syleno.enduser.data.service.vas.VasFeature
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

/**
 * Observes changes to NFC feature.
 */
internal fun View.observeNfcVisibility(
    owner: LifecycleOwner,
    observer: Flow<VasFeature.NFC>,
) {
    // For a Fragment, the view lifecycle is used so collection ends when its view is destroyed.
    // This needs the view to exist, or the call throws.
    val lifecycleOwner = if (owner is Fragment) owner.viewLifecycleOwner else owner
    lifecycleOwner.lifecycleScope.launch {
        collectNfcVisibilityWithStarted(lifecycleOwner, observer)
    }
}
