/*
 * Logs demo in, builds the home activity and sets openMapTiles to true, which brings
 * BottomMenuMapsFragment into the bottom sheet host. Each click on the sheet is then read back
 * from the HomeViewModel that the activity and the sheet share: its map type, POI and geofence
 * state. The tile choice is also checked through the button backgrounds.
 */
package com.syleno.enduser.ui.screens.home.bottom_menu

import com.syleno.enduser.testing.awaitMain
import com.syleno.enduser.testing.logInThroughLoginScreen
import com.syleno.enduser.ui.components.views.maps.MapConstants.MapType
import com.syleno.enduser.ui.screens.home.HomeActivity
import com.syleno.fleet.R
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The map layers sheet: it switches the map type and the POI and geofence layers of the home map. */
@RunWith(RobolectricTestRunner::class)
class BottomMenuMapsTest {

    @Test
    fun theLayersSheetSwitchesTheMapTypeAndTheLayers() {
        logInThroughLoginScreen("demo", "demo123")
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        val model = home.mHomeViewModel
        model.openMapTiles.value = true
        val host = home.supportFragmentManager.findFragmentById(R.id.bottomSheetNavHostFragment)!!
        // The sheet is added only after openMapTiles changes, so the test waits until the host's
        // first child is the maps fragment and has a view before it touches the binding.
        awaitMain { (host.childFragmentManager.fragments.firstOrNull() as? BottomMenuMapsFragment)?.view != null }
        val sheet = host.childFragmentManager.fragments.first() as BottomMenuMapsFragment

        sheet.binding.imgMapSatellite.performClick()
        awaitMain { model.mMapTiles.value == MapType.SATELLITE_MAP }
        assertNotNull(sheet.binding.imgMapSatellite.background)
        assertNull(sheet.binding.imgMapDefault.background)

        // POI starts off, so a single click has to turn it on; the switch checks read the flows
        // right after each click, with no wait.
        assertFalse(model.showPoi.value)
        sheet.binding.switchPoi.performClick()
        assertTrue(model.showPoi.value)
        sheet.binding.switchGeofence.performClick()
        assertTrue(model.showGeoFences.value)

        sheet.binding.icMapClose.performClick()
        awaitMain { model.openMapTiles.value == false }
    }
}
