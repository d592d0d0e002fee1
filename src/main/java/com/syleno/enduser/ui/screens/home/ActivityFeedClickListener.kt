/*
 * A debounced handler that hides the activity-feed row badge, navigates the main nav host to the
 * activity feed and closes the drawer. The timestamp is set last, so a rejected tap never restarts
 * the window.
 */
package com.syleno.enduser.ui.screens.home

import android.os.SystemClock
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.syleno.enduser.extension.findNavController
import com.syleno.fleet.R

/**
 * Click listener for the "Activity feed" drawer item.
 *
 */
class ActivityFeedClickListener(
    private val debounceTime: Long,
    private val activity: HomeActivity
) : View.OnClickListener {

    private var lastClickTime: Long = 0

    override fun onClick(v: View) {
        // Example: with debounceTime 1000 and the last handled tap at 50000 ms, a tap at 50400
        // gives 400 < 1000, so it is ignored.
        if (SystemClock.elapsedRealtime() - lastClickTime < debounceTime) return

        (activity.binding.menuDrawer.activityFeedRow.badge as AppCompatTextView).visibility = View.GONE

        activity.findNavController(R.id.mainNavHostFragment)
            .navigate(R.id.nav_activityfeed, null)
        activity.drawerLayout.closeDrawers()

        lastClickTime = SystemClock.elapsedRealtime()
    }
}
