package com.syleno.enduser.testing

import android.app.Activity
import android.os.Looper
import android.view.View
import androidx.core.view.GravityCompat
import com.syleno.enduser.app.datamodel.DataHelper
import com.syleno.enduser.ui.screens.home.HomeActivity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * Logs demo in, opens the home screen with its fleet loaded and its drawer open, clicks the view [id]
 * (a drawer row or a home button) and returns the screen [screen] that the click starts.
 */
fun <T : Activity> openFromHome(id: Int, screen: Class<T>): T {
    logInThroughLoginScreen("demo", "demo123")
    val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
    awaitMain { DataHelper.instance.getFleetListModel()?.fleetlist != null }
    home.drawerLayout.openDrawer(GravityCompat.START, false)
    shadowOf(Looper.getMainLooper()).idle()
    home.findViewById<View>(id)!!.performClick()
    // the started intents are kept for the whole run, so an earlier test's may come first
    val started = generateSequence { shadowOf(home).nextStartedActivity }.first { it.component?.className == screen.name }
    return Robolectric.buildActivity(screen, started).setup().get()
}
