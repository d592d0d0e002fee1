/*
 * Navigates to the contact-us destination and closes the drawer for taps at least debounceTime
 * milliseconds after the last handled one. The timestamp is written only after success, so a
 * throwing navigate leaves the listener open to the next tap.
 */
package com.syleno.enduser.ui.screens.home

import android.os.SystemClock
import android.view.View
import com.syleno.enduser.extension.findNavController
import com.syleno.fleet.R

/**
 * Click listener for the "Contact us" drawer item.
 *
 */
class ContactUsClickListener(
    private val debounceTime: Long,
    private val activity: HomeActivity
) : View.OnClickListener {

    private var lastClickTime: Long = 0

    override fun onClick(v: View) {
        if (SystemClock.elapsedRealtime() - lastClickTime < debounceTime) return

        activity.findNavController(R.id.mainNavHostFragment)
            .navigate(R.id.nav_contact_us, null)
        activity.drawerLayout.closeDrawers()

        lastClickTime = SystemClock.elapsedRealtime()
    }
}
