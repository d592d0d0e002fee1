/*
 * Ignores a tap that comes within debounceTime milliseconds of the last handled one. Otherwise it
 * navigates the main nav host to the about destination and closes the drawer.
 */
package com.syleno.enduser.ui.screens.home

import android.os.SystemClock
import android.view.View
import com.syleno.enduser.extension.findNavController
import com.syleno.fleet.R

/**
 * Click listener for the "About" drawer item.
 *
 */
class AboutClickListener(
    private val debounceTime: Long,
    private val activity: HomeActivity
) : View.OnClickListener {

    private var lastClickTime: Long = 0

    override fun onClick(v: View) {
        if (SystemClock.elapsedRealtime() - lastClickTime < debounceTime) return

        activity.findNavController(R.id.mainNavHostFragment)
            .navigate(R.id.nav_about, null)
        activity.drawerLayout.closeDrawers()

        // The timestamp is set only after handling, so ignored taps don't extend the window.
        lastClickTime = SystemClock.elapsedRealtime()
    }
}
