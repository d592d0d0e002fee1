/*
 * On a tap outside the debounce window, it calls v7.c with the activity and
 * "esg_carbon_footprint", navigates the main nav host to the carbon-footprint destination and
 * closes the drawer.
 */
package com.syleno.enduser.ui.screens.home

import android.os.SystemClock
import android.view.View
import com.syleno.enduser.extension.findNavController
import com.syleno.fleet.R
import com.google.android.gms.internal.mlkit_vision_barcode.v7

/**
 * Click listener for the "Carbon footprint" drawer item.
 *
 */
class CarbonFootprintClickListener(
    private val debounceTime: Long,
    private val activity: HomeActivity
) : View.OnClickListener {

    private var lastClickTime: Long = 0

    override fun onClick(v: View) {
        if (SystemClock.elapsedRealtime() - lastClickTime < debounceTime) return

        // This runs before navigation, so it has already happened even if the navigate call then
        // throws.
        v7.c(activity, "esg_carbon_footprint")

        activity.findNavController(R.id.mainNavHostFragment)
            .navigate(R.id.nav_activity_carbon_footprint, null)
        activity.drawerLayout.closeDrawers()

        lastClickTime = SystemClock.elapsedRealtime()
    }
}
