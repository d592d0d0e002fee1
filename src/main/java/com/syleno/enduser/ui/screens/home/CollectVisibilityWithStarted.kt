/*
 * Applies Boolean visibility flags to this view only while the owner is at least STARTED,
 * suspending until it is destroyed.
 */
package com.syleno.enduser.ui.screens.home

import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.Flow

internal suspend fun View.collectVisibilityWithStarted(
    owner: LifecycleOwner,
    observer: Flow<Boolean>,
) {
    owner.repeatOnLifecycle(Lifecycle.State.STARTED) {
        collectVisibility(observer)
    }
}
