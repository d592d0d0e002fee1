/*
 * Limits speed collection to the STARTED state. Each time the owner reaches STARTED, a new
 * collector subscribes again, and it is cancelled when the owner falls below STARTED.
 */
package com.syleno.enduser.ui.screens.home.bottom_menu

import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import ct.uicomponents.customview.SpeedIndicatorState
import kotlinx.coroutines.flow.Flow

class SpeedVisibilityStartedLauncher(
    private val owner: LifecycleOwner,
    private val observer: Flow<SpeedIndicatorState>,
    private val view: View
) {
    suspend fun repeat() {
        // Returns only when the owner is destroyed, so the caller's coroutine stays suspended here
        // until then.
        owner.repeatOnLifecycle(Lifecycle.State.STARTED) {
            SpeedVisibilityCollector(observer, view).collectInto()
        }
    }
}
