/*
 * Starts the speed visibility chain from a lifecycle owner. It picks which lifecycle to follow and
 * launches a coroutine in that lifecycle's scope. That coroutine runs the started-state launcher,
 * then the collector and updater.
 */
package com.syleno.enduser.ui.screens.home.bottom_menu

import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import ct.uicomponents.customview.SpeedIndicatorState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

class SpeedVisibilityOwnerLauncher(
    private val owner: LifecycleOwner,
    private val observer: Flow<SpeedIndicatorState>,
    private val view: View
) {
    fun launch() {
        // Fragments are observed through their view lifecycle
        val lifecycleOwner = if (owner is Fragment) owner.viewLifecycleOwner else owner

        // The coroutine is cancelled when the chosen lifecycle is destroyed. For a fragment,
        // viewLifecycleOwner throws unless the fragment's view exists, so launch must be called
        // while the view exists.
        lifecycleOwner.lifecycleScope.launch {
            SpeedVisibilityStartedLauncher(lifecycleOwner, observer, view).repeat()
        }
    }
}
