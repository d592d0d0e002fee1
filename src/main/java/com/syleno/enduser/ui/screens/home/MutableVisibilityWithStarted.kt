/*
 * Ties a view's visibility to a flow, collecting only while the owner, or a fragment's view
 * lifecycle, is started. One overload reads a feature's availability and enabled flags, the other
 * a plain Boolean. Each call launches a fresh coroutine in the owner's scope.
 */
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

fun <T : VasFeature> View.mutableVisibilityWithStarted(
    owner: LifecycleOwner,
    observer: Flow<T>
) {
    // Fragments are observed through their view lifecycle
    val lifecycleOwner = if (owner is Fragment) owner.viewLifecycleOwner else owner
    lifecycleOwner.lifecycleScope.launch {
        // Collection stops below STARTED and restarts on each start.
        lifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
            observer.collect {
                // A feature that is available but disabled hides the view with GONE, freeing its
                // layout space.
                visibility = if (it.isAvailable && it.isEnabled) View.VISIBLE else View.GONE
            }
        }
    }
}

// Shows the view while the flow emits true and hides it otherwise, only while the owner is started.
@JvmName("mutableBooleanVisibilityWithStarted")
internal fun View.mutableVisibilityWithStarted(
    owner: LifecycleOwner,
    observer: Flow<Boolean>
) {
    val lifecycleOwner = if (owner is Fragment) owner.viewLifecycleOwner else owner
    lifecycleOwner.lifecycleScope.launch {
        lifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
            observer.collect { visible ->
                this@mutableVisibilityWithStarted.visibility = if (visible)
                    View.VISIBLE
                else
                    View.GONE
            }
        }
    }
}
