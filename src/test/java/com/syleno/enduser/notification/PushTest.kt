/*
 * Robolectric tests of push handling. The first checks that a token issued through the test helper
 * reaches the backend once the user is logged in and HomeActivity is up. push(key) delivers a
 * prepared message and returns the notification it posts. tapIntent unwraps that notification's
 * PendingIntent into the Intent a tap would fire. Each tap is then followed by building the target
 * activity from that intent and draining the started intents until the expected screen shows.
 */
package com.syleno.enduser.notification

import android.app.Notification
import android.content.Intent
import com.syleno.enduser.testing.TestBackend
import com.syleno.enduser.testing.awaitMain
import com.syleno.enduser.testing.issuePushToken
import com.syleno.enduser.testing.logInThroughLoginScreen
import com.syleno.enduser.testing.push
import com.syleno.enduser.ui.screens.features.alert.AlertsActivity
import com.syleno.enduser.ui.screens.home.HomeActivity
import com.syleno.enduser.ui.screens.splash.SplashScreenActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Push messages: the token sent, a message's notification, and where its tap leads. */
@RunWith(RobolectricTestRunner::class)
class PushTest {

    /**
     * savedIntent is the Intent the PendingIntent was made from; the !! fails the test when the
     * push posted nothing.
     */
    private fun tapIntent(notification: Notification?): Intent = shadowOf(notification!!.contentIntent).savedIntent

    /**
     * first() throws once the started-activity queue runs dry without a match.
     */
    private fun started(from: android.app.Activity, className: String) =
        generateSequence { shadowOf(from).nextStartedActivity }.first { it.component?.className == className }

    @Test
    fun aNewTokenReachesTheServer() {
        issuePushToken("token-of-this-phone")
        logInThroughLoginScreen("demo", "demo123")
        Robolectric.buildActivity(HomeActivity::class.java).setup()
        // The token may appear anywhere in the request log.
        awaitMain { "token-of-this-phone" in TestBackend.get("/_requests") }
    }

    @Test
    fun anAlertShowsItsNotificationAndItsTapOpensTheAlerts() {
        logInThroughLoginScreen("demo", "demo123")
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup()
        val notification = push("alerts_notification")!!
        assertEquals("com.syleno.fleet.SYLENO_CHANNEL", notification.channelId)
        assertEquals("Alert: DM 101 GP", notification.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("Harsh braking on Jan Smuts Avenue, Rosebank", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        // the app is in front: the home screen on top gets the tap
        home.newIntent(tapIntent(notification))
        started(home.get(), AlertsActivity::class.java.name)
    }

    @Test
    fun anUpsellTapGoesThroughTheSplashToItsService() {
        logInThroughLoginScreen("demo", "demo123")
        val trampoline = Robolectric.buildActivity(TrampolineActivity::class.java, tapIntent(push("carwatch_upsale"))).setup().get()
        // The trampoline finishes at once, having started the splash screen.
        assertTrue(trampoline.isFinishing)
        val splash = Robolectric.buildActivity(SplashScreenActivity::class.java, started(trampoline, SplashScreenActivity::class.java.name)).setup().get()
        awaitMain { splash.isFinishing }
        val home = Robolectric.buildActivity(HomeActivity::class.java, started(splash, HomeActivity::class.java.name)).setup().get()
        // The target is matched by class-name suffix only.
        awaitMain { generateSequence { shadowOf(home).nextStartedActivity }.any { it.component?.className?.endsWith("UnavailableServiceActivity") == true } }
    }

    @Test
    fun aLinkOpensAndAMessageWithNoTypeOpensTheApp() {
        val trampoline = Robolectric.buildActivity(TrampolineActivity::class.java, tapIntent(push("marketing_vision_b2b"))).setup().get()
        val link = shadowOf(trampoline).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, link.action)
        assertEquals("https://www.example.com/vision-b2b", link.dataString)
        // A push with no type taps straight into the splash screen as a launcher start, without
        // the trampoline.
        val plain = tapIntent(push("none"))
        assertEquals(SplashScreenActivity::class.java.name, plain.component!!.className)
        assertEquals(Intent.ACTION_MAIN, plain.action)
    }
}
