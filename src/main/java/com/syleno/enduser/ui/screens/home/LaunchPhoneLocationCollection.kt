/*
 * Collects phone locations only while the view is at least STARTED; repeatOnLifecycle cancels
 * collection on stop and restarts it on each start.
 */
package com.syleno.enduser.ui.screens.home

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.launch

internal suspend fun HomeFragment.launchPhoneLocationCollection() {
    lifecycleScope.launch {
        viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
            collectPhoneLocation()
        }
    }
}
