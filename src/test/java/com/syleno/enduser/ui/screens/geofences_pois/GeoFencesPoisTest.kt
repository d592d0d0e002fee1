/*
 * Logs in as demo, builds the home screen and reaches the geofence and POI screen in two ways. The
 * drawer path clicks the POI and geofence rows and builds each started GeoFencesPoisActivity from
 * its intent. It reads the list fragment's names, filters the geofences and opens one, whose
 * polygon must appear on the map. The map path calls the home map's POI click listener directly,
 * and the screen must open on the details fragment with the POI's marker and title.
 */
package com.syleno.enduser.ui.screens.geofences_pois

import android.os.Looper
import android.view.View
import androidx.core.view.GravityCompat
import androidx.navigation.fragment.NavHostFragment
import com.syleno.enduser.data.map.PoiData
import com.syleno.enduser.testing.awaitMain
import com.syleno.enduser.testing.logInThroughLoginScreen
import com.syleno.enduser.ui.components.views.maps.MapViewSyleno
import com.syleno.enduser.ui.screens.home.HomeActivity
import com.syleno.enduser.ui.screens.home.HomeFragment
import com.syleno.fleet.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.osmdroid.views.overlay.Marker
import org.osmdroid.views.overlay.Polygon
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Geofences and POIs: the drawer rows list data.json's, a row opens on the map, and a POI tapped on the home map opens on its details. */
@RunWith(RobolectricTestRunner::class)
class GeoFencesPoisTest {

    /**
     * firstOrNull gives null while the nav host has no child, so the waits below can poll before
     * navigation completes.
     */
    private fun shown(screen: GeoFencesPoisActivity): Any? =
        (screen.supportFragmentManager.findFragmentById(R.id.geofences_navHostFragment) as NavHostFragment)
            .childFragmentManager.fragments.firstOrNull()

    private fun map(screen: GeoFencesPoisActivity) = screen.findViewById<MapViewSyleno>(R.id.geofencePoiMapview)!!

    @Test
    fun theDrawerRowsListTheGeofencesAndPoisAndARowOpensOnTheMap() {
        logInThroughLoginScreen("demo", "demo123")
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        home.drawerLayout.openDrawer(GravityCompat.START, false)
        // The drawer opens without animation, and idling the looper lets its rows be clicked at
        // once.
        shadowOf(Looper.getMainLooper()).idle()
        fun open(row: Int): GeoFencesPoisActivity {
            home.findViewById<View>(row)!!.performClick()
            // Intents are drained until GeoFencesPoisActivity's appears; first() throws if none
            // was started.
            val started = generateSequence { shadowOf(home).nextStartedActivity }.first { it.component?.className == GeoFencesPoisActivity::class.java.name }
            return Robolectric.buildActivity(GeoFencesPoisActivity::class.java, started).setup().get()
        }
        // Names come from the adapter's components, so they follow the current filter even before
        // rows are laid out.
        fun names(list: GeoFencesPoisFragment) = list.adapter!!.components.map { it.name }

        val pois = shown(open(R.id.drawerPoi)) as GeoFencesPoisFragment
        awaitMain { names(pois) == listOf("Head office", "Workshop", "Rosebank depot") }
        val screen = open(R.id.drawerGeofences)
        val fences = shown(screen) as GeoFencesPoisFragment
        awaitMain { names(fences) == listOf("City Centre", "Sandton") }
        // The lowercase query keeps Sandton, so filtering ignores case. The wait also needs one
        // laid-out row before that row is clicked.
        fences.binding.geofencesEtRegistration.setText("sandton")
        awaitMain { names(fences) == listOf("Sandton") && fences.binding.geofencesRvData.childCount == 1 }
        fences.binding.geofencesRvData.getChildAt(0).performClick()
        awaitMain { shown(screen) is GeoFencePoiDetailsFragment }
        awaitMain { map(screen).overlays.filterIsInstance<Polygon>().any { it.title == "Sandton" } }
    }

    @Test
    fun aPoiTappedOnTheHomeMapOpensOnItsDetails() {
        logInThroughLoginScreen("demo", "demo123")
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        val fragment = home.supportFragmentManager.findFragmentById(R.id.mainNavHostFragment)!!
            .childFragmentManager.fragments.first() as HomeFragment
        // The listener is called with a PoiData named Workshop, without tapping a drawn marker.
        fragment.binding.mapView.poiMarkerClickListener!!.invoke(
            PoiData("#FB8C00", "-26.2309", "28.1772", "Workshop", "8 Station Road, Germiston", "2"))
        val started = generateSequence { shadowOf(home).nextStartedActivity }.first { it.component?.className == GeoFencesPoisActivity::class.java.name }
        val screen = Robolectric.buildActivity(GeoFencesPoisActivity::class.java, started).setup().get()
        awaitMain { shown(screen) is GeoFencePoiDetailsFragment }
        awaitMain { map(screen).overlays.filterIsInstance<Marker>().any { it.title == "Workshop" } }
        // The action bar title is the POI's name.
        assertEquals("Workshop", screen.supportActionBar!!.title)
    }
}
