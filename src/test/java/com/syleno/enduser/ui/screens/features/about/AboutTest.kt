/*
 * Opens AboutActivity as demo through a home-drawer click with openFromHome, and checks that its
 * version label reads "Version 1.0".
 */
package com.syleno.enduser.ui.screens.features.about

import android.widget.TextView
import com.syleno.enduser.testing.openFromHome
import com.syleno.fleet.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The about page, started from the home drawer's About row. */
@RunWith(RobolectricTestRunner::class)
class AboutTest {

    @Test
    fun theAboutPageShowsTheAppsVersion() {
        val screen = openFromHome(R.id.drawerAbout, AboutActivity::class.java)
        assertEquals("Version 1.0", screen.findViewById<TextView>(R.id.txtVersion)!!.text.toString())
    }
}
