/*
 * Runs collectResetBtnState while lifecycleOwner is at least STARTED, restarting it on each return
 * to STARTED and suspending until the owner is destroyed.
 */
package com.syleno.enduser.ui.screens.home

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle

suspend fun HomeFragment.collectResetBtnStateWhenStarted(lifecycleOwner: LifecycleOwner) {
    lifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
        collectResetBtnState()
    }
}
