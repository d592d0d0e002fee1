package com.syleno.enduser.ui.screens.splash

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.syleno.enduser.tasks.CountryAsyncTask
import com.syleno.enduser.persistency.sharedpreferences.PreferencesManager
import com.syleno.enduser.ui.screens.auth.login.LoginActivity
import com.syleno.enduser.ui.screens.home.HomeActivity
import com.syleno.enduser.utils.ListHelpers
import com.syleno.fleet.R
import ct.platform_services.data.notification.PushNotificationConstants

/**
 * The launcher's screen: it keeps what a tapped notification asks to open, for the main screen to
 * open once the fleet has loaded, loads the countries that the login screen offers, then goes on
 * to the main screen when a user is logged in, else to the login screen.
 */
class SplashFragment : Fragment(R.layout.fragment_splash), CountryAsyncTask.OnCountryFetchedCallback {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        keepNotificationTargets(requireActivity().intent.extras)
        ListHelpers.updateCountryList(this, false)
    }

    override fun onInitDataFinish(result: String?) {
        if (isAdded) goOn()
    }

    private fun goOn() {
        val loggedIn = PreferencesManager.getInstance(requireContext()).isLoggedIn
        startActivity(Intent(requireContext(), if (loggedIn) HomeActivity::class.java else LoginActivity::class.java))
        requireActivity().finish()
    }

    companion object {
        /** Raises the flag of each screen a notification's extras ask to open; flags already set stay. */
        fun keepNotificationTargets(extras: Bundle?) {
            if (extras == null) return
            with(PushNotificationConstants) {
                if (extras.getBoolean(NOTIFICATION_ALERT_TYPE)) NOTIFICATION_NEED_TO_OPEN_ALERT = true
                if (extras.getBoolean(NOTIFICATION_PROTECTOR_UPSALE_TYPE)) NOTIFICATION_NEED_TO_OPEN_PROTECTOR = true
                if (extras.getBoolean(NOTIFICATION_CARWATCH_UPSALE_TYPE)) NOTIFICATION_NEED_TO_OPEN_CARWATCH = true
                if (extras.getBoolean(NOTIFICATION_VISION_UPSELL_B2C_TYPE)) NOTIFICATION_NEED_TO_OPEN_VISION_UPSELL_B2C = true
                if (extras.getBoolean(NOTIFICATION_VISION_UPSELL_B2B_TYPE)) NOTIFICATION_NEED_TO_OPEN_VISION_UPSELL_B2B = true
                if (extras.getBoolean(NOTIFICATION_CHALLENGE_TYPE)) NOTIFICATION_NEED_TO_OPEN_CHALLENGE = true
                if (extras.getBoolean(NOTIFICATION_FUEL_COST_TYPE)) {
                    NOTIFICATION_NEED_TO_OPEN_FUEL_COST = true
                    NOTIFICATION_ENTRY_ID_VALUE = extras.getLong(NOTIFICATION_ENTRY_ID).takeIf { extras.containsKey(NOTIFICATION_ENTRY_ID) }
                }
            }
        }
    }
}
