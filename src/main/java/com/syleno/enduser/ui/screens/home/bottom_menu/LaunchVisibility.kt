/*
 * Ties visibility collection to a lifecycle, so the view is updated only while the owner is at
 * least STARTED.
 */
package com.syleno.enduser.ui.screens.home.bottom_menu

import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.Flow

suspend fun LifecycleOwner.launchVisibility(flow: Flow<Boolean>, view: View) {
        // Collection is cancelled when the owner drops below STARTED and restarted on return, and
        // this call suspends until the owner is destroyed.
        repeatOnLifecycle(Lifecycle.State.STARTED) { flow.collectVisibility(view) }
    }
