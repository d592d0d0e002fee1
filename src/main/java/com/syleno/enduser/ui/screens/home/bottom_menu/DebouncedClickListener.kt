/*
 * Runs the fragment view model's daily-trip click for HOME_BOTTOMSHEET, but drops any click that
 * comes within debounceTime milliseconds of the last accepted one.
 */
package com.syleno.enduser.ui.screens.home.bottom_menu

import android.os.SystemClock
import android.view.View

import com.syleno.enduser.ui.screens.home.EventViewSource

class DebouncedClickListener(
    private val debounceTime: Long,
    private val fragment: BottomMenuDetailsFragment
) : View.OnClickListener {
    private var lastClickTime: Long = 0

    override fun onClick(v: View) {
        if (SystemClock.elapsedRealtime() - lastClickTime < debounceTime) return
        fragment.viewModel.clickDailyTrip(EventViewSource.HOME_BOTTOMSHEET)
        // Only accepted clicks restart the window; with 1000, clicks at 5000, 5600 and 6100 ms
        // run, skip and run.
        lastClickTime = SystemClock.elapsedRealtime()
    }
}
