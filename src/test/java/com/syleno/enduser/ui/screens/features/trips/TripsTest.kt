/*
 * Exercises the trips screen through helpers that act as a user would. chooseVehicle types a
 * registration and clicks the matching list row, chooseDay sets and confirms the date picker, and
 * awaitTrip polls until a trip row's text contains a route. openTodaysTripOfDm101 chains these
 * into a known trip. The tests go on from there to other days and vehicles, an empty day, the
 * replay screen that a tapped trip starts, and the logbook entry, whose status and note must show
 * again when it is reopened.
 */
package com.syleno.enduser.ui.screens.features.trips

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.syleno.enduser.testing.awaitMain
import com.syleno.enduser.testing.openFromHome
import com.syleno.enduser.ui.screens.features.trips.notes.AddNotesFragment
import com.syleno.enduser.ui.screens.features.trips.simulator.TripsSimulatorActivity
import com.syleno.enduser.ui.screens.features.trips.status.LogBookStatusFragment
import com.syleno.fleet.R
import java.time.Duration
import java.time.LocalDate
import java.time.LocalDateTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.osmdroid.util.GeoPoint
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.Marker
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The trips screen, started from the home sheet's trips button: a vehicle's trips by day, a trip's replay and its logbook entry. */
@RunWith(RobolectricTestRunner::class)
class TripsTest {

    private fun openTrips() = openFromHome(R.id.btnTrips, TripsActivity::class.java)

    /**
     * Only rows currently attached to the RecyclerView are returned, so a row scrolled off screen
     * is not found.
     */
    private fun TripsActivity.rows(id: Int) = findViewById<RecyclerView>(id)!!.let { list ->
        (0 until list.childCount).map { list.getChildAt(it) }
    }

    private fun TripsActivity.chooseVehicle(registration: String) {
        // The vehicle list is searched by this text. The wait below polls until a row reads
        // exactly this registration, and clicking that row chooses the vehicle.
        findViewById<EditText>(R.id.etRegistration)!!.apply { requestFocus() }.setText(registration)
        awaitMain { rows(R.id.rvVehicleList).any { (it as TextView).text == registration } }
        rows(R.id.rvVehicleList).first { (it as TextView).text == registration }.performClick()
    }

    private fun TripsActivity.chooseDay(day: LocalDate) {
        findViewById<TextView>(R.id.btnDateRange)!!.performClick()
        (ShadowDialog.getLatestDialog() as DatePickerDialog).apply {
            // DatePicker months count from 0, so May (monthValue 5) is passed as 4.
            updateDate(day.year, day.monthValue - 1, day.dayOfMonth)
            // The positive button confirms the chosen date, as a user's OK would.
            getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
    }

    private fun TripsActivity.awaitTrip(text: String) = awaitMain {
        // A row without a tvTrip view, such as the no-trips message, never counts as a match.
        rows(R.id.rvTrips).any { it.findViewById<TextView>(R.id.tvTrip)?.text?.contains(text) == true }
    }

    /** The trips screen listing DM 101 GP's trip that began half an hour ago, from the city centre to Rosebank. */
    private fun openTodaysTripOfDm101() = openTrips().apply {
        chooseVehicle("DM 101 GP")
        // The day is taken from 30 minutes before now, so just after midnight it is yesterday, the
        // day the trip began.
        chooseDay(LocalDateTime.now().minusMinutes(30).toLocalDate())
        awaitTrip("Market Street, City Centre → Oxford Road, Rosebank")
    }

    @Test
    fun aVehicleAndADayListTheirTrips() {
        val trips = openTodaysTripOfDm101()
        // 3480 minutes is 58 hours, so the chosen day is two or three days back depending on the
        // time now.
        trips.chooseDay(LocalDateTime.now().minusMinutes(3480).toLocalDate())
        trips.awaitTrip("Market Street, City Centre → Vilakazi Street, Soweto")
        // A new vehicle and then a new day must list that vehicle's own trip for that day.
        trips.chooseVehicle("DM 201 GP")
        trips.chooseDay(LocalDateTime.now().minusMinutes(55).toLocalDate())
        trips.awaitTrip("Market Street, City Centre → N1 highway, Midrand")
    }

    @Test
    fun aDayWithoutTripsSaysSo() {
        val trips = openTrips()
        trips.chooseVehicle("DM 101 GP")
        trips.chooseDay(LocalDate.now().minusDays(10))
        // The empty state is a plain TextView row holding trips_no_trips. The assertion after it
        // checks that no row has a tvTrip view.
        awaitMain { trips.rows(R.id.rvTrips).any { (it as? TextView)?.text == trips.getString(R.string.trips_no_trips) } }
        assertTrue(trips.rows(R.id.rvTrips).none { it.findViewById<TextView>(R.id.tvTrip) != null })
    }

    @Test
    fun aTappedTripReplaysOnTheMap() {
        val trips = openTodaysTripOfDm101()
        trips.rows(R.id.rvTrips).first { it.findViewById<TextView>(R.id.tvTrip) != null }.performClick()
        var started: Intent? = null
        awaitMain {
            // Other activities may be started first, so intents are drained until the simulator's
            // appears. generateSequence stops once nextStartedActivity returns null.
            started = generateSequence { shadowOf(trips).nextStartedActivity }.firstOrNull { it.component?.className == TripsSimulatorActivity::class.java.name }
            started != null
        }
        // The simulator is built with the captured intent, as the system would start it.
        val replay = Robolectric.buildActivity(TripsSimulatorActivity::class.java, started).setup().get()
        // the vehicle marker: the one marker on the map without an arrow's index
        val marker = replay.findViewById<MapView>(R.id.tripsMapView)!!.overlays.filterIsInstance<Marker>().single { it.id == null }
        assertEquals(GeoPoint(-26.2041, 28.0473), marker.position)
        // After 13 seconds of main-looper time, the marker stands at the point that HomeMapTest
        // lists as vehicle 1001's position.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(13))
        assertEquals(GeoPoint(-26.1457, 28.0436), marker.position)
    }

    @Test
    fun aTripsStatusAndNoteShowWhenItsEntryIsOpenedAgain() {
        val trips = openTodaysTripOfDm101()
        // Navigation replaces the current screen, so the first child of the nav host's fragment
        // manager is read afresh on each call.
        fun screen() = (trips.supportFragmentManager.findFragmentById(R.id.fragment_container) as NavHostFragment).childFragmentManager.fragments.first()
        // Views are looked up in whichever screen is current, so a call made after navigating
        // finds the new fragment's view.
        fun <T : View> view(id: Int): T = screen().requireView().findViewById(id)!!
        fun openEntry() {
            // firstNotNullOf takes the first attached trip row that has a logbook button, and the
            // wait polls until the notes screen has its view.
            trips.rows(R.id.rvTrips).firstNotNullOf { it.findViewById<View>(R.id.btnLogbook) }.performClick()
            awaitMain { screen() is AddNotesFragment && screen().view != null }
        }
        openEntry()
        view<View>(R.id.clLogBookStatus).performClick()
        awaitMain { screen() is LogBookStatusFragment && screen().view != null }
        // Typing Priv narrows the status list. The wait polls until a row named Private is
        // attached, and clicking it returns to the notes screen.
        view<EditText>(R.id.etSearch).setText("Priv")
        val statuses = view<RecyclerView>(R.id.rvNotesType)
        awaitMain { (0 until statuses.childCount).any { statuses.getChildAt(it).findViewById<TextView>(R.id.tvStatusName)?.text == "Private" } }
        (0 until statuses.childCount).map { statuses.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.tvStatusName)?.text == "Private" }.performClick()
        awaitMain { screen() is AddNotesFragment && screen().view != null }
        view<EditText>(R.id.etNotes).setText("Dentist in Rosebank")
        // Save may not be enabled straight away, so the click waits for it.
        awaitMain { view<View>(R.id.btnSave).isEnabled }
        view<View>(R.id.btnSave).performClick()
        awaitMain { screen() is TripsHomeFragment }
        // Back on the trips list, the saved status shows in the trip row's text.
        trips.awaitTrip("Private")
        openEntry()
        assertEquals("Private", view<TextView>(R.id.tvLogBookType).text.toString())
        assertEquals("Dentist in Rosebank", view<EditText>(R.id.etNotes).text.toString())
    }
}
