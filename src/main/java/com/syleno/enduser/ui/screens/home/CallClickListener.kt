package com.syleno.enduser.ui.screens.home

import android.os.SystemClock
import android.view.View

/**
 * Click listener for the "Call" drawer item.
 *
 * Debounced by tracking its own [lastClickTime].
 */
class CallClickListener(
    private val debounceTime: Long,
    private val activity: HomeActivity
) : View.OnClickListener {

    private var lastClickTime: Long = 0

    override fun onClick(v: View) {
        // Drops repeat taps within debounceTime so only one call screen is started.
        if (SystemClock.elapsedRealtime() - lastClickTime < debounceTime) return

        activity.startActivity(activity.callManager.createCallIntent(activity, null))
        activity.drawerLayout.closeDrawers()

        // Set last, so an exception in startActivity leaves the debounce window open.
        lastClickTime = SystemClock.elapsedRealtime()
    }
}
