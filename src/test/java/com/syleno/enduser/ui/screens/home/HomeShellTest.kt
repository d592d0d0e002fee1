/*
 * Covers the home screen's shell after demo logs in through the login screen. The splash screen
 * must forward a logged-in user to HomeActivity, and the toolbar's menu button, the drawer rows,
 * logout and the two services rows are exercised in turn. homeWithTheDrawerOpen opens the drawer
 * without animation and idles a second before returning. titles and tap read a services row's
 * adapter list and click a tile by its title. The last test breaks the stored login's user id so
 * the features fail to load, then restores it so the error's retry loads them again.
 */
package com.syleno.enduser.ui.screens.home

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.widget.ImageButton
import android.widget.TextView
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import com.syleno.enduser.data.service.ServiceItem
import com.syleno.enduser.ui.screens.home.adapters.ServicesRvAdapter
import com.syleno.enduser.ui.screens.product_services.protector.ProtectorActivity
import com.syleno.enduser.ui.screens.unavailable_service.UnavailableServiceActivity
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
        // One more second of looper time runs the main looper's delayed posts before the rows are
        // used.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        return home
    }

    @Test
    fun aLoggedInUserStartsOnTheHomeScreen() {
        logInThroughLoginScreen("demo", "demo123")
        // The splash screen sees the stored login left by the call above, and it must finish after
        // starting HomeActivity.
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
        // Each poll draws the window into the bitmap so the drawer's slide advances, and polling
        // ends once the drawer counts as open.
        awaitMain {
            home.window.decorView.draw(Canvas(frame))
            home.drawerLayout.isDrawerOpen(GravityCompat.START)
        }
    }

    @Test
    fun aDrawerRowStartsItsScreen() {
        val home = homeWithTheDrawerOpen()
        // Each click is checked at once through its started intent's class name, so each row must
        // start its screen synchronously.
        home.findViewById<View>(R.id.drawerReports)!!.performClick()
        assertEquals("com.syleno.enduser.ui.screens.features.reports.ReportsActivity",
            shadowOf(home).nextStartedActivity.component!!.className)
        home.findViewById<View>(R.id.menuHeader)!!.performClick()
        assertEquals("com.syleno.enduser.ui.screens.features.profile.ProfileActivity",
            shadowOf(home).nextStartedActivity.component!!.className)
        // sideMenuDrawerIsOpened stays true after the rows have started other screens.
        assertTrue(home.mHomeViewModel.sideMenuDrawerIsOpened)
    }

    @Test
    fun theCountryPickedAtLoginShowsItsTestDriveRow() {
        // The test-drive row must be visible for the country that the login helper picks.
        assertEquals(View.VISIBLE, homeWithTheDrawerOpen().findViewById<View>(R.id.drawerBookTestDrive)!!.visibility)
    }

    @Test
    fun logoutFromTheDrawerReturnsToTheLoginScreen() {
        val home = homeWithTheDrawerOpen()
        home.findViewById<View>(R.id.drawerLogout)!!.performClick()
        // Logout must clear the stored logged-in flag and also start LoginActivity, which is found
        // by draining the started intents.
        awaitMain { !PreferencesManager.getInstance(home).isLoggedIn }
        awaitMain { generateSequence { shadowOf(home).nextStartedActivity }.any { it.component?.className == LoginActivity::class.java.name } }
    }

    /** The titles of the home services row [row], as its adapter holds them. */
    private fun HomeActivity.titles(row: Int) = (findViewById<RecyclerView>(row)!!.adapter as ServicesRvAdapter).mList
        .map { (it as ServiceItem).title.getString(resources) }

    /** Taps the tile [title] of the home services row [row]; returns the screen that it starts. */
    private fun HomeActivity.tap(row: Int, title: String): String? {
        val list = findViewById<RecyclerView>(row)!!
        // Scrolling to the tile's index attaches its view, which matters because only attached
        // children are searched below.
        list.scrollToPosition(titles(row).indexOf(title))
        awaitMain { list.children.any { it.findViewById<TextView>(R.id.tvTitle)!!.text == title } }
        list.children.first { it.findViewById<TextView>(R.id.tvTitle)!!.text == title }.performClick()
        // Returns null when the tap started no activity.
        return shadowOf(this).nextStartedActivity?.component?.className
    }

    @Test
    fun theServicesRowsShowTheUsersServicesAndATileOpensItsScreen() {
        logInThroughLoginScreen("demo", "demo123")
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        // data.json: the services demo sees, on or off (Insurance and Live Vision are off)
        awaitMain { home.titles(R.id.homeRvService) == listOf("Protector", "Car Watch", "Start Prevent", "Live Vision") }
        // The top services row is checked once the first row has loaded.
        assertEquals(listOf("Tyres", "Insurance", "Buy & Sell", "Logbook"), home.titles(R.id.homeRvTopService))
        assertTrue(home.findViewById<View>(R.id.servicesTitle)!!.isShown)
        assertEquals(ProtectorActivity::class.java.name, home.tap(R.id.homeRvService, "Protector"))
        // A service that is off, like Live Vision, opens the unavailable-service screen instead of
        // its own.
        assertEquals(UnavailableServiceActivity::class.java.name, home.tap(R.id.homeRvService, "Live Vision"))
    }

    @Test
    fun featuresThatFailToLoadShowTheErrorWhoseRetryLoadsThemAgain() {
        logInThroughLoginScreen("demo", "demo123")
        val preferences = PreferencesManager.getInstance(org.robolectric.RuntimeEnvironment.getApplication())
        val login = preferences.loginModel!!
        preferences.loginModel = login.copy(out_user_id = "0")   // a user that the server does not know
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        val retry = home.findViewById<View>(R.id.errorButton)!!
        awaitMain { retry.isShown }
        // While the error shows, the services row holds no titles.
        assertTrue(home.titles(R.id.homeRvService).isEmpty())
        // The known login is stored again before the retry, so the reload returns four services
        // and hides the error.
        preferences.loginModel = login
        retry.performClick()
        awaitMain { home.titles(R.id.homeRvService).size == 4 && !retry.isShown }
    }
}
