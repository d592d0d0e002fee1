/*
 * Navigates to the how-to destination, closes the drawer and then calls v7.c with "howTo". Taps
 * within debounceTime of the previous handled one are ignored.
 */
package com.syleno.enduser.ui.screens.home

import android.os.SystemClock
import android.view.View
import com.syleno.enduser.extension.findNavController
import com.syleno.fleet.R
import com.google.android.gms.internal.mlkit_vision_barcode.v7

/**
 * Click listener for the "How-To" drawer item.
 *
 */
class HowToClickListener(
    private val debounceTime: Long,
    private val activity: HomeActivity
) : View.OnClickListener {

    private var lastClickTime: Long = 0

    override fun onClick(v: View) {
        if (SystemClock.elapsedRealtime() - lastClickTime < debounceTime) return

        activity.findNavController(R.id.mainNavHostFragment)
            .navigate(R.id.nav_how_to, null)
        activity.drawerLayout.closeDrawers()
        // This is called after the drawer closes, whereas the carbon-footprint listener makes its
        // call before navigating.
        v7.c(activity, "howTo")

        lastClickTime = SystemClock.elapsedRealtime()
    }
}
