package com.syleno.enduser.ui.screens.features.trips.simulator

import android.content.Intent
import android.os.Looper
import com.syleno.enduser.app.datamodel.DataHelper
import com.syleno.enduser.network.apimodel.VehicleTripModel
import com.syleno.fleet.R
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.osmdroid.util.GeoPoint
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.Marker
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The trip replay: the vehicle marker runs along the trip's points; a trip with no position says so. */
@RunWith(RobolectricTestRunner::class)
class TripsSimulatorTest {

    /** Starts the replay of [trip], handed over as the trips list hands it. */
    private fun open(trip: List<VehicleTripModel>): TripsSimulatorActivity {
        DataHelper.instance.setTripVehicleModel(trip)
        val intent = Intent(RuntimeEnvironment.getApplication(), TripsSimulatorActivity::class.java)
        return Robolectric.buildActivity(TripsSimulatorActivity::class.java, intent).setup().get()
    }

    private fun idle(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    @Test
    fun theVehicleRunsAlongTheTrip() {
        val route = listOf(GeoPoint(-26.10, 28.05), GeoPoint(-26.11, 28.06), GeoPoint(-26.12, 28.07))
        val activity = open(route.mapIndexed { i, point ->
            VehicleTripModel(vehicleId = 1, latitude = point.latitude, longitude = point.longitude, speed = 40, odometer = 1000L * i)
        })
        // the vehicle marker: the one marker on the map without an arrow's index
        val marker = activity.findViewById<MapView>(R.id.tripsMapView)!!.overlays.filterIsInstance<Marker>().single { it.id == null }
        assertEquals(route[0], marker.position)
        idle(6_250)
        assertEquals(route[1], marker.position)
        idle(6_000)
        assertEquals(route[2], marker.position)
    }

    @Test
    fun aTripWithNoPositionSaysSo() {
        val activity = open(emptyList())
        idle(500)
        assertNotNull(activity.supportFragmentManager.findFragmentByTag("NO_LOCATION_FOUND_DIALOG"))
    }
}
