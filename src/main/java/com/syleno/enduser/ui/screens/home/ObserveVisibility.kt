/*
 * Starts Boolean visibility observation in a coroutine on the owner's lifecycle scope without
 * suspending the caller. Updates apply only while STARTED and stop when that lifecycle is
 * destroyed.
 */
package com.syleno.enduser.ui.screens.home

import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

/**
 * Observes visibility updates from a [Flow] of visibility flags.
 */
internal fun View.observeVisibility(owner: LifecycleOwner, observer: Flow<Boolean>) {
    // A Fragment's view lifecycle is used, so it must be called while the Fragment's view exists.
    val lifecycleOwner = if (owner is Fragment) owner.viewLifecycleOwner else owner
    lifecycleOwner.lifecycleScope.launch {
        collectVisibilityWithStarted(lifecycleOwner, observer)
    }
}
