/*
 * Opens SettingsActivity with the current alerts feature attached under "alerts_feature", then
 * closes the drawer. Taps within debounceTime of the previous opening are dropped.
 */
package com.syleno.enduser.ui.screens.home

import android.content.Intent
import android.os.SystemClock
import android.view.View
import com.syleno.enduser.data.service.vas.VasFeature
import com.syleno.enduser.ui.screens.features.settings.SettingsActivity
import com.google.android.gms.internal.mlkit_vision_barcode.C5

/**
 * Click listener for the "Alert settings" drawer item.
 *
 */
class AlertSettingsClickListener(private val debounceTime: Long, private val activity: HomeActivity) : View.OnClickListener {

    private var mLastClickTime: Long = 0

    /**
     * The body is an expression, so both branches must yield Unit, and the debounced branch
     * returns Unit explicitly.
     */
    override fun onClick(v: View) = if (SystemClock.elapsedRealtime() - mLastClickTime < debounceTime) {
        Unit
    } else {
        // The scope's _alerts value must be a VasFeature.Alerts. Any other value, null included,
        // makes this cast throw, and nothing starts.
        val alertsFeature: VasFeature.Alerts = activity.mHomeViewModel.serviceScope._alerts.value as VasFeature.Alerts
        activity.startActivity(
            Intent(activity, SettingsActivity::class.java).apply {
                putExtras(C5.a("alerts_feature" to alertsFeature))
            }
        )
        activity.drawerLayout.closeDrawers()
        mLastClickTime = SystemClock.elapsedRealtime()
    }
}
