/*
 * Empties DataHelper's trip vehicle model, then builds the simulator screen from a bare intent.
 * After half a second of main-looper time, the dialog tagged NO_LOCATION_FOUND_DIALOG must have
 * been added.
 */
package com.syleno.enduser.ui.screens.features.trips.simulator

import android.content.Intent
import android.os.Looper
import com.syleno.enduser.app.datamodel.DataHelper
import java.time.Duration
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The replay of a trip with no position says so (TripsTest replays a listed trip). */
@RunWith(RobolectricTestRunner::class)
class TripsSimulatorTest {

    @Test
    fun aTripWithNoPositionSaysSo() {
        // DataHelper.instance is shared state, so emptying it here leaves the screen with no
        // positions to replay.
        DataHelper.instance.setTripVehicleModel(emptyList())
        val intent = Intent(RuntimeEnvironment.getApplication(), TripsSimulatorActivity::class.java)
        val activity = Robolectric.buildActivity(TripsSimulatorActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertNotNull(activity.supportFragmentManager.findFragmentByTag("NO_LOCATION_FOUND_DIALOG"))
    }
}
