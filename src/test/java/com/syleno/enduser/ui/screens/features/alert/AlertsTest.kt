/*
 * Opens AlertsActivity from the home drawer as demo and reads the listed registrations from the
 * adapter's current list. It checks that a search query narrows the list, and that a query
 * matching nothing empties it and shows the empty-state text view.
 */
package com.syleno.enduser.ui.screens.features.alert

import androidx.appcompat.widget.SearchView
import com.syleno.enduser.databinding.ActivityAlertsBinding
import com.syleno.enduser.testing.awaitMain
import com.syleno.enduser.testing.openFromHome
import com.syleno.fleet.R
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The alert list, started from the home drawer's Alerts row: demo's alerts, narrowed by a search. */
@RunWith(RobolectricTestRunner::class)
class AlertsTest {

    @Test
    fun theDrawerRowListsTheAlertsAndASearchNarrowsThemOrShowsTheEmptyState() {
        val screen = openFromHome(R.id.drawerAlerts, AlertsActivity::class.java)
        val binding = screen.binding as ActivityAlertsBinding
        // Keeps only the Alert items of the adapter's list and reduces each one to its vehicle's
        // registration.
        fun shown() = (binding.listAlerts.adapter as AlertsAdapter).currentList
            .filterIsInstance<AlertsViewObject.Alert>().map { it.alert.registration }

        // newest first: demo's four vehicles each have one alert
        awaitMain { shown() == listOf("DM 201 GP", "DM 102 GP", "DM 101 GP", "DM 301 GP") }
        assertFalse(binding.textView.isShown)
        val search = binding.toolbar.menu.findItem(R.id.action_search).actionView as SearchView
        // "over speed" keeps two of the four alerts, DM 201 GP and DM 101 GP, still newest first.
        search.setQuery("over speed", false)
        awaitMain { shown() == listOf("DM 201 GP", "DM 101 GP") }
        search.setQuery("no such alert", false)
        awaitMain { shown().isEmpty() }
        assertTrue(binding.textView.isShown)
    }
}
