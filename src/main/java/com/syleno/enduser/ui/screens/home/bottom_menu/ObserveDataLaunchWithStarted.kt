/*
 * Runs the fragment's indicator-state collection only while the given view lifecycle is at least
 * STARTED, restarting it on each return.
 */
package com.syleno.enduser.ui.screens.home.bottom_menu

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle

suspend fun BottomMenuDetailsFragment.observeDataLaunchWithStarted(viewLifecycleOwner: LifecycleOwner) {
        // Each restart passes a fresh CoroutineScope to the referenced collect function.
        viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED, this::observeDataLaunchWithStartedCollect)
    }
