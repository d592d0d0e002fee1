/*
 * Opens the how-to screen from the home drawer and taps its two rows. The logbook row's started
 * intent is used to build a LogbookActivity, whose nav host must begin at the get-started logbook
 * destination. The login row adds a WebViewFragment over the screen's content, and its WebView
 * must have loaded the login chat URL from BuildConfig.
 */
package com.syleno.enduser.ui.screens.features.how_to

import android.os.Looper
import android.view.View
import android.webkit.WebView
import androidx.navigation.fragment.NavHostFragment
import com.syleno.enduser.testing.openFromHome
import com.syleno.enduser.ui.screens.features.about.ui.webview.WebViewFragment
import com.syleno.fleet.BuildConfig
import com.syleno.fleet.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The how-to list, started from the home drawer's How-To row: the logbook guide and the login-help chat. */
@RunWith(RobolectricTestRunner::class)
class HowToTest {

    @Test
    fun theRowsOpenTheLogbookGuideAndTheChatPage() {
        val screen = openFromHome(R.id.drawerHowTo, HowToActivity::class.java)
        screen.findViewById<View>(R.id.logbookRow)!!.performClick()
        val logbook = Robolectric.buildActivity(LogbookActivity::class.java, shadowOf(screen).nextStartedActivity).setup().get()
        val navHost = logbook.supportFragmentManager.findFragmentById(R.id.fragment_container) as NavHostFragment
        assertEquals(R.id.getStartLogBookFragment, navHost.navController.currentDestination?.id)

        screen.findViewById<View>(R.id.loginRow)!!.performClick()
        // The fragment transaction is run by idling the main looper before the lookup.
        shadowOf(Looper.getMainLooper()).idle()
        val chat = screen.supportFragmentManager.findFragmentById(android.R.id.content) as WebViewFragment
        assertEquals(BuildConfig.TAWK_LOGIN_URL, shadowOf(chat.view as WebView).lastLoadedUrl)
    }
}
