/*
 * Ties NFC-driven visibility of this view to the owner's lifecycle, so updates are applied only
 * while the owner is at least STARTED.
 */
package com.syleno.enduser.ui.screens.home

import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import com.syleno.enduser.data.service.vas.VasFeature
import kotlinx.coroutines.flow.Flow

internal suspend fun View.collectNfcVisibilityWithStarted(
    owner: LifecycleOwner,
    observer: Flow<VasFeature.NFC>,
) {
    // Collection is cancelled when the owner drops below STARTED and restarts on return; this
    // suspends until the owner is destroyed.
    owner.repeatOnLifecycle(Lifecycle.State.STARTED) {
        collectNfcVisibility(observer)
    }
}
