package com.syleno.enduser.ui.screens.home

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.widget.ImageButton
import androidx.appcompat.widget.Toolbar
import android.view.View
import com.syleno.enduser.persistency.sharedpreferences.PreferencesManager
import com.syleno.enduser.ui.screens.auth.login.LoginActivity
import java.time.Duration
import androidx.core.view.GravityCompat
import com.syleno.enduser.testing.awaitMain
import com.syleno.enduser.testing.logInThroughLoginScreen
import com.syleno.enduser.ui.screens.splash.SplashScreenActivity
import com.syleno.fleet.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The main screen's shell: the logged-in start and the side drawer. */
@RunWith(RobolectricTestRunner::class)
class HomeShellTest {

    private fun homeWithTheDrawerOpen(): HomeActivity {
        logInThroughLoginScreen("demo", "demo123")
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        home.drawerLayout.openDrawer(GravityCompat.START, false)
        awaitMain { home.drawerLayout.isDrawerOpen(GravityCompat.START) }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        return home
    }

    @Test
    fun aLoggedInUserStartsOnTheHomeScreen() {
        logInThroughLoginScreen("demo", "demo123")
        val splash = Robolectric.buildActivity(SplashScreenActivity::class.java).setup().get()
        awaitMain { splash.isFinishing }
        assertEquals(HomeActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
    }

    @Test
    fun theMapsMenuButtonOpensTheDrawer() {
        logInThroughLoginScreen("demo", "demo123")
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        val toolbar = home.findViewById<Toolbar>(R.id.toolbar_home)!!
        (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.filterIsInstance<ImageButton>().first().performClick()
        // The drawer slides as its frames are drawn.
        val frame = Bitmap.createBitmap(320, 450, Bitmap.Config.ARGB_8888)
        awaitMain {
            home.window.decorView.draw(Canvas(frame))
            home.drawerLayout.isDrawerOpen(GravityCompat.START)
        }
    }

    @Test
    fun aDrawerRowStartsItsScreen() {
        val home = homeWithTheDrawerOpen()
        home.findViewById<View>(R.id.drawerReports)!!.performClick()
        assertEquals("com.syleno.enduser.ui.screens.features.reports.ReportsActivity",
            shadowOf(home).nextStartedActivity.component!!.className)
        home.findViewById<View>(R.id.menuHeader)!!.performClick()
        assertEquals("com.syleno.enduser.ui.screens.features.profile.ProfileActivity",
            shadowOf(home).nextStartedActivity.component!!.className)
        assertTrue(home.mHomeViewModel.sideMenuDrawerIsOpened)
    }

    @Test
    fun theCountryPickedAtLoginShowsItsTestDriveRow() {
        assertEquals(View.VISIBLE, homeWithTheDrawerOpen().findViewById<View>(R.id.drawerBookTestDrive)!!.visibility)
    }

    @Test
    fun logoutFromTheDrawerReturnsToTheLoginScreen() {
        val home = homeWithTheDrawerOpen()
        home.findViewById<View>(R.id.drawerLogout)!!.performClick()
        awaitMain { !PreferencesManager.getInstance(home).isLoggedIn }
        awaitMain { generateSequence { shadowOf(home).nextStartedActivity }.any { it.component?.className == LoginActivity::class.java.name } }
    }
}
