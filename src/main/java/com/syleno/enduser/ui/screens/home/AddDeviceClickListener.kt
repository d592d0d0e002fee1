/*
 * Navigates to the add-device destination and closes the drawer, ignoring taps closer than
 * debounceTime to the previous handled one.
 */
package com.syleno.enduser.ui.screens.home

import android.os.SystemClock
import android.view.View
import com.syleno.enduser.extension.findNavController
import com.syleno.fleet.R

/**
 * Click listener for the "Add Device" drawer item.
 *
 * Debounced by tracking its own [lastClickTime].
 */
class AddDeviceClickListener(
    private val debounceTime: Long,
    private val activity: HomeActivity
) : View.OnClickListener {

    /**
     * This starts at 0, and elapsedRealtime counts from boot, so the first tap passes unless the
     * device booted less than debounceTime ago.
     */
    private var lastClickTime: Long = 0

    override fun onClick(v: View) {
        if (SystemClock.elapsedRealtime() - lastClickTime < debounceTime) return

        activity.findNavController(R.id.mainNavHostFragment)
            .navigate(R.id.nav_add_device, null)
        activity.drawerLayout.closeDrawers()

        lastClickTime = SystemClock.elapsedRealtime()
    }
}
