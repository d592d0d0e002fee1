/*
 * The first test starts TestBackend, builds the splash activity and waits for it to finish. It
 * then checks that the login activity was started and that ListHelpers holds the loaded countries.
 * The second test calls SplashFragment.keepNotificationTargets directly with a bundle of push
 * extras and reads the static flags it sets on PushNotificationConstants.
 */
package com.syleno.enduser.ui.screens.splash

import android.os.Bundle
import com.syleno.enduser.testing.TestBackend
import com.syleno.enduser.testing.awaitMain
import com.syleno.enduser.ui.screens.auth.login.LoginActivity
import com.syleno.enduser.utils.ListHelpers
import ct.platform_services.data.notification.PushNotificationConstants
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SplashTest {

    @Test
    fun loggedOutStartLoadsTheCountriesAndOpensTheLoginScreen() {
        TestBackend.start()
        val splash = Robolectric.buildActivity(SplashScreenActivity::class.java).setup().get()
        // Waiting for finishing ensures the splash has already started its next activity.
        awaitMain { splash.isFinishing }
        // nextStartedActivity returns the first queued intent, so the login activity must be the
        // first one started.
        assertEquals(LoginActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        assertEquals(listOf("South Africa", "United Kingdom"), ListHelpers.getCountries().map { it.name })
    }

    @Test
    fun notificationExtrasRaiseTheFlagsOfTheScreensToOpen() {
        // Two type flags and an entry id go in; each must be copied into its matching constant.
        SplashFragment.keepNotificationTargets(Bundle().apply {
            putBoolean(PushNotificationConstants.NOTIFICATION_FUEL_COST_TYPE, true)
            putLong(PushNotificationConstants.NOTIFICATION_ENTRY_ID, 42L)
            putBoolean(PushNotificationConstants.NOTIFICATION_ALERT_TYPE, true)
        })
        with(PushNotificationConstants) {
            assertTrue(NOTIFICATION_NEED_TO_OPEN_FUEL_COST)
            assertEquals(42L, NOTIFICATION_ENTRY_ID_VALUE)
            assertTrue(NOTIFICATION_NEED_TO_OPEN_ALERT)
            // No protector extra was passed, so its flag must stay false.
            assertFalse(NOTIFICATION_NEED_TO_OPEN_PROTECTOR)
        }
    }
}
