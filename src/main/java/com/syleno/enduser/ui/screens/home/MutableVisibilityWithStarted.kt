package com.syleno.enduser.ui.screens.home

import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.syleno.enduser.data.service.vas.VasFeature
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

/**
 * Visible only while the latest feature value is both available and enabled, otherwise GONE so it
 * takes no layout space.
 */
fun <T : VasFeature> View.mutableVisibilityWithStarted(
    owner: LifecycleOwner,
    observer: Flow<T>
) {
    // Fragments are observed through their view lifecycle
    val lifecycleOwner = if (owner is Fragment) owner.viewLifecycleOwner else owner
    lifecycleOwner.lifecycleScope.launch {
        // Collection stops below STARTED and restarts from a fresh collect on each return, so
        // stopped screens never touch the view.
        lifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
            observer.collect {
                visibility = if (it.isAvailable && it.isEnabled) View.VISIBLE else View.GONE
            }
        }
    }
}
