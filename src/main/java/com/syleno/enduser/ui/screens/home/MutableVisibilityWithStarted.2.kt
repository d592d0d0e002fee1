package com.syleno.enduser.ui.screens.home

import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

// Shows the view while the flow emits true and hides it otherwise, only while the owner is started.
internal fun View.mutableVisibilityWithStarted(
    owner: LifecycleOwner,
    observer: Flow<Boolean>
) {
    // For a Fragment, the view lifecycle is used so that collection stops when the view is
    // destroyed, even if the fragment itself lives on.
    val lifecycleOwner = if (owner is Fragment) owner.viewLifecycleOwner else owner
    lifecycleOwner.lifecycleScope.launch {
        // Collection is cancelled below STARTED and restarts from scratch each time the owner is
        // started again.
        lifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
            observer.collect { visible ->
                this@mutableVisibilityWithStarted.visibility = if (visible)
                    // GONE rather than INVISIBLE, so a hidden view takes no layout space.
                    View.VISIBLE
                else
                    View.GONE
            }
        }
    }
}
