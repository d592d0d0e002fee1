/*
 * Fills in the book a service form from the drawer in Robolectric against TestBackend, going
 * through the vehicle, service type and service centre pickers. Each picker replaces the form as
 * the first child of fragment_container's host and hands its choice back to the form. book sets
 * the activity field that screen, click and banner read, so those helpers work only after book has
 * run. The date is set directly on BookAServiceViewModel, and the outcome is read from the
 * MoeBottomSheet banner and from the backend's /_requests log.
 */
package com.syleno.enduser.ui.screens.product_services.book_a_service

import android.Manifest
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.syleno.enduser.testing.TestBackend
import com.syleno.enduser.testing.awaitMain
import com.syleno.enduser.testing.openFromHome
import com.syleno.enduser.ui.screens.pickers.vehicle_picker.VehiclePickerFragment
import com.syleno.enduser.ui.screens.product_services.book_a_service.service_centers_picker.ServiceCenterPickerFragment
import com.syleno.enduser.ui.screens.product_services.book_a_service.service_type_picker.ServiceTypePickerFragment
import com.syleno.fleet.R
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Book a service from the drawer: vehicle, service type and the centre nearest the phone picked in
 * their pickers, a date, and the booking sent to the stand-in, which keeps it or refuses it.
 */
@RunWith(RobolectricTestRunner::class)
class BookAServiceTest {

    @Before
    fun server() = TestBackend.start()

    private lateinit var activity: BookAServiceActivity

    /**
     * The screen on show is the first child of the navigation host in fragment_container.
     */
    private fun screen(): Fragment = activity.supportFragmentManager.findFragmentById(R.id.fragment_container)!!.childFragmentManager.fragments.first()

    /**
     * Checks both the fragment type and its view, since a picker can be in place before its view
     * exists.
     */
    private fun awaitScreen(type: Class<out Fragment>) = awaitMain { type.isInstance(screen()) && screen().view != null }

    private fun click(id: Int) = activity.findViewById<TextView>(id)!!.performClick()

    /** Taps the row of the picker's list whose title is [title], once the list holds it. */
    private fun tapRow(title: String) {
        val list = screen().requireView().findViewById<RecyclerView>(R.id.rvList)!!
        awaitMain {
            // Measuring and laying out the list by hand at a fixed large size, inside the wait,
            // makes the RecyclerView bind rows as children, so the wanted title can be found
            // without a real layout pass.
            list.measure(0, 0); list.layout(0, 0, 1080, 4000)
            (0 until list.childCount).any { list.getChildAt(it).findViewById<TextView>(R.id.itemPickerTitle)!!.text.toString() == title }
        }
        (0 until list.childCount).map { list.getChildAt(it) }.first { it.findViewById<TextView>(R.id.itemPickerTitle)!!.text.toString() == title }.performClick()
        // Idling runs what the tap posted, such as the return to the form, before the next step.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Opens the form from the drawer (the phone near Midrand) and books [type] at [centre] for DM 101 GP. */
    private fun book(type: String, centre: String) {
        val app = RuntimeEnvironment.getApplication()
        // The location permission and a simulated GPS fix are both set before the form opens, so
        // the location is there when the centre picker needs it.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        shadowOf(app.getSystemService(LocationManager::class.java))
            .simulateLocation(Location(LocationManager.GPS_PROVIDER).apply { latitude = -25.99; longitude = 28.12 })
        activity = openFromHome(R.id.drawerBookAService, BookAServiceActivity::class.java)
        awaitScreen(BookAServiceFragment::class.java)
        click(R.id.bookServiceFragInputVehicle)
        awaitScreen(VehiclePickerFragment::class.java)
        tapRow("DM 101 GP")
        click(R.id.vehiclePickerBtnSelect)
        awaitScreen(BookAServiceFragment::class.java)
        click(R.id.bookServiceFragInputTypeService)
        awaitScreen(ServiceTypePickerFragment::class.java)
        tapRow(type)
        click(R.id.serviceTypePickerBtnSelect)
        awaitScreen(BookAServiceFragment::class.java)
        click(R.id.bookServiceFragInputServiceCenter)
        awaitScreen(ServiceCenterPickerFragment::class.java)
        // The centre picker has no select button: a tapped row returns straight to the form, which
        // is why the next step waits for the form.
        tapRow(centre)
        awaitScreen(BookAServiceFragment::class.java)
        // the date picker's choice, as its OK button hands it on: a day next year
        ViewModelProvider(activity)[BookAServiceViewModel::class.java].updateDate(System.currentTimeMillis() + 365L * 24 * 3600 * 1000)
        click(R.id.bookServiceFragBtnSubmit)
    }

    private fun banner(): String? =
        (screen().parentFragmentManager.findFragmentByTag(MoeBottomSheet.TAG) as? MoeBottomSheet)?.view?.findViewById<TextView>(R.id.moeBannerText)?.text?.toString()

    @Test
    fun aServiceBookedReachesTheStandIn() {
        book("Brakes", "Midrand Service Centre")
        awaitMain { banner() == "Your service is booked" }
        // The posted body has to hold the type and centre ids as 3 and 22, next to each other and
        // in this key order.
        assertTrue(TestBackend.get("/_requests").contains("\"serviceTypeID\":3,\"serviceCenterID\":22"))
        // After the booking, the form still shows the chosen vehicle.
        assertTrue(activity.findViewById<TextView>(R.id.bookServiceFragInputVehicle)!!.text.toString() == "DM 101 GP")
    }

    @Test
    fun aBookingTheStandInRefusesShowsTheBannerError() {
        book("Tyres and alignment", "Rosebank Service Centre")
        // The refusal's message, naming both the centre and the type, appears in the same banner.
        awaitMain { banner() == "Rosebank Service Centre does not offer Tyres and alignment" }
    }
}
