package com.syleno.enduser.ui.screens.features.settings

import com.syleno.enduser.testing.awaitMain
import com.syleno.enduser.testing.openFromHome
import com.syleno.fleet.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The settings, started from the home drawer's Settings row: demo's values, and a change kept. */
@RunWith(RobolectricTestRunner::class)
class SettingsTest {

    @Test
    fun theSettingsShowDemosValuesAndAChangedSwitchIsKeptAfterAReopen() {
        fun fragment(screen: SettingsActivity) = screen.supportFragmentManager.findFragmentById(R.id.container) as SettingsFragment
        val screen = openFromHome(R.id.drawerSettings, SettingsActivity::class.java)
        awaitMain { fragment(screen).settingsViewModel.settings.value != null }
        // demo in data.json: alerts on, fuel alerts off, a start-prevent code for the main user only
        val shown = with(fragment(screen).binding) { listOf(switchAlerts, switchFuelAlerts, switchOtpUser, switchOtpSubUser) }
        assertEquals(listOf(true, false, true, false), shown.map { it.isChecked })

        shown[1].performClick()
        awaitMain { fragment(screen).settingsViewModel.settings.value?.alerts?.costsEnabled == true }
        val reopened = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        awaitMain { fragment(reopened).settingsViewModel.settings.value != null }
        assertTrue(fragment(reopened).binding.switchFuelAlerts.isChecked)
    }
}
