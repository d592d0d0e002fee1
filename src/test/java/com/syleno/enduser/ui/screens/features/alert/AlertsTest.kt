package com.syleno.enduser.ui.screens.features.alert

import android.os.Looper
import android.view.View
import androidx.appcompat.widget.SearchView
import androidx.core.view.GravityCompat
import com.syleno.enduser.databinding.ActivityAlertsBinding
import com.syleno.enduser.testing.awaitMain
import com.syleno.enduser.testing.logInThroughLoginScreen
import com.syleno.enduser.ui.screens.home.HomeActivity
import com.syleno.fleet.R
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The alert list, started from the home drawer's Alerts row: demo's alerts, narrowed by a search. */
@RunWith(RobolectricTestRunner::class)
class AlertsTest {

    @Test
    fun theDrawerRowListsTheAlertsAndASearchNarrowsThemOrShowsTheEmptyState() {
        logInThroughLoginScreen("demo", "demo123")
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        home.drawerLayout.openDrawer(GravityCompat.START, false)
        shadowOf(Looper.getMainLooper()).idle()
        home.findViewById<View>(R.id.drawerAlerts)!!.performClick()
        val started = generateSequence { shadowOf(home).nextStartedActivity }.first { it.component?.className == AlertsActivity::class.java.name }
        val screen = Robolectric.buildActivity(AlertsActivity::class.java, started).setup().get()
        val binding = screen.binding as ActivityAlertsBinding
        fun shown() = (binding.listAlerts.adapter as AlertsAdapter).currentList
            .filterIsInstance<AlertsViewObject.Alert>().map { it.alert.registration }

        // newest first: demo's four vehicles each have one alert
        awaitMain { shown() == listOf("DM 201 GP", "DM 102 GP", "DM 101 GP", "DM 301 GP") }
        assertFalse(binding.textView.isShown)
        val search = binding.toolbar.menu.findItem(R.id.action_search).actionView as SearchView
        search.setQuery("over speed", false)
        awaitMain { shown() == listOf("DM 201 GP", "DM 101 GP") }
        search.setQuery("no such alert", false)
        awaitMain { shown().isEmpty() }
        assertTrue(binding.textView.isShown)
    }
}
