/*
 * Sets up the driver safety challenge row in the home activity's navigation drawer. Visibility
 * starts from the feature being enabled and available. It is cleared when the feature has no
 * ChallengeController or that controller has no challenge_desc. The flag is then passed to H3.e
 * with the row. A visible row gets a debounced listener that opens DriverSafetyChallengeActivity
 * with the controller as an extra and closes the drawer.
 */
package com.syleno.enduser.ui.screens.home

import android.content.Intent
import android.os.SystemClock
import android.view.View
import com.syleno.enduser.data.service.vas.VasFeature
import com.syleno.enduser.network.apimodel.challenge.ChallengeController
import com.syleno.enduser.ui.screens.features.driver_safety_challenge.DriverSafetyChallengeActivity
import com.google.android.gms.internal.mlkit_vision_common.H3
import ct.uicomponents.navigation_drawer.NavDrawerNormalRow

internal suspend fun HomeActivity.setDriverSafetyChallengeNav(
    feature: VasFeature.DriverSafetyChallenge
) {
    val row: NavDrawerNormalRow = binding.navDriverSafetyChallenge
    var visible = feature.isEnabled && feature.isAvailable

    val controller = feature.controller as? ChallengeController
    val title = controller?.challenge_desc
    when {
        controller == null || title == null -> visible = false
        else -> {
            // The title is set whenever a description exists, even when the feature is disabled
            // and the row stays hidden.
            row.title = title
            row.refresh()
        }
    }

    H3.e(row, visible)
    if (visible) {
        // This cast cannot fail, because visible can only still be true when the safe cast above
        // found a controller.
        val controller = feature.controller as ChallengeController
        row.setOnClickListener(
            object : View.OnClickListener {
                private var lastClickTime = 0L
                private val minimumIntervalMs = 500

                // Ignores clicks that come within the debounce interval of the last handled one.
                override fun onClick(view: View) {
                    val now = SystemClock.elapsedRealtime()
                    // With the last launch at 1000 ms, a click at 1300 ms is dropped and one at
                    // 1500 ms opens the screen.
                    if (now - lastClickTime >= minimumIntervalMs.toLong()) {
                        val intent = Intent(this@setDriverSafetyChallengeNav, DriverSafetyChallengeActivity::class.java)
                        intent.putExtra("challenge_controller", controller)
                        startActivity(intent)
                        drawerLayout.closeDrawers()
                        lastClickTime = SystemClock.elapsedRealtime()
                    }
                }
            }
        )
    }
}
