/*
 * Drives the test-drive booking screen under Robolectric, with each test opening the activity from
 * the home drawer. Every step then works on whichever fragment the activity's nested navigation
 * host shows, and awaitMain waits on the main looper before each action or check. Because await
 * looks the current destination up again each time, a test must reassign its form after every
 * picker returns. One test fills in the dealership, model, date, time and contact fields, then
 * looks for the JSON that TestBackend recorded. The other checks that a malformed e-mail shows its
 * error and keeps submit disabled.
 */
package com.syleno.enduser.ui.screens.product_services.book_test_drive

import android.Manifest
import android.location.Location
import android.location.LocationManager
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputLayout
import com.syleno.enduser.testing.TestBackend
import com.syleno.enduser.testing.awaitMain
import com.syleno.enduser.testing.openFromHome
import com.syleno.enduser.ui.screens.pickers.simple_list.SimpleListPickerFragment
import com.syleno.enduser.ui.screens.product_services.book_test_drive.dealership_model_picker.DealershipModelPickerFragment
import com.syleno.fleet.R
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

/** Book a test drive, from the drawer: dealership near the phone, model, date and time, and the contact details. */
@RunWith(RobolectricTestRunner::class)
class BookTestDriveTest {

    /**
     * Starts TestBackend before each test, so it is already running when openForm opens the
     * screen.
     */
    @Before
    fun startTheStandIn() = TestBackend.start()

    /**
     * Assigned only by openForm, and shown() reads it, so every helper that finds fragments must
     * run after openForm.
     */
    private lateinit var screen: BookTestDriveActivity

    /**
     * The primary navigation fragment of the host's child manager is the current destination. Both
     * !! throw when the host or a destination is missing.
     */
    private fun shown(): Fragment = screen.supportFragmentManager.findFragmentById(R.id.navBookTestDrive)!!
        .childFragmentManager.primaryNavigationFragment!!

    /**
     * Polls until the current destination is a T whose view exists, then casts it. The reified T
     * makes the is-check work at runtime. For example, after a dealership row is tapped,
     * await<BookTestDriveFragment>() returns only once the form is back and inflated.
     */
    private inline fun <reified T : Fragment> await(): T {
        awaitMain { shown().let { it is T && it.view != null } }
        return shown() as T
    }

    /** Taps the list's row that shows [text]. */
    private fun RecyclerView.tap(text: String) {
        // lateinit because the row is known only once the wait lambda finds a match.
        lateinit var row: View
        awaitMain {
            val found = ArrayList<View>()
            findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT)
            // The matching text usually sits inside the clickable row, so this climbs from the
            // first matching view through its parents to the first one with a click listener. The
            // lambda turns true only when such an ancestor is found. If no ancestor has a
            // listener, first throws NoSuchElementException.
            found.firstOrNull()?.let { v -> row = generateSequence(v) { it.parent as? View }.first { it.hasOnClickListeners() } } != null
        }
        row.performClick()
    }

    private fun openForm(): BookTestDriveFragment {
        // Grants fine and coarse location to the application before the activity is created, so
        // both are already held when the screen starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        screen = openFromHome(R.id.drawerBookTestDrive, BookTestDriveActivity::class.java)
        return await()
    }

    /**
     * Waits until the DialogFragment under tag in the form's parent manager has a dialog that is
     * showing, then returns that dialog. The !! holds because the wait has already seen it.
     */
    private fun dialogOf(form: Fragment, tag: String): android.app.Dialog {
        awaitMain { (form.parentFragmentManager.findFragmentByTag(tag) as DialogFragment?)?.dialog?.isShowing == true }
        return (form.parentFragmentManager.findFragmentByTag(tag) as DialogFragment).dialog!!
    }

    @Test
    fun aTestDriveWithDealershipModelDateAndTimeReachesTheServer() {
        var form = openForm()
        // The last known GPS location is set before the dealership field is clicked, so it is in
        // place when the dealership list is opened.
        val phone = shadowOf(screen.getSystemService(LocationManager::class.java))
        phone.setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        phone.setLastKnownLocation(LocationManager.GPS_PROVIDER, Location(LocationManager.GPS_PROVIDER).apply { latitude = -26.15; longitude = 28.04 })

        form.binding.bookTestDriveFragInputDealer.performClick()
        await<SimpleListPickerFragment>().binding.rvList.tap("Rosebank Motors")
        // The form is fetched again instead of reused, because after the pick the shown
        // destination is looked up afresh.
        form = await()
        form.binding.bookTestDriveFragInputModel.performClick()
        val models = await<DealershipModelPickerFragment>()
        models.binding.rvList.tap("Toyota Hilux (2026)")
        // The select button becomes enabled only after the row tap has taken effect, so the test
        // waits before clicking it.
        awaitMain { models.binding.dealershipModelPickerBtnSelect.isEnabled }
        models.binding.dealershipModelPickerBtnSelect.performClick()
        form = await()
        // The field must show the model without the year in parentheses that the picker row
        // showed.
        awaitMain { form.binding.bookTestDriveFragInputModel.text.toString() == "Toyota Hilux" }

        form.binding.bookTestDriveFragInputDate.performClick()
        var dialog = dialogOf(form, "DATEPICKER_BOOKTESTDRIVE")
        // The header toggle switches the date picker from its calendar to text input, so a date
        // can be typed.
        dialog.findViewById<View>(com.google.android.material.R.id.mtrl_picker_header_toggle)!!.performClick()
        // A date 30 days ahead, formatted as MM/dd/yyyy to match what the text field is given.
        val day = SimpleDateFormat("MM/dd/yyyy", Locale.US).format(Date(System.currentTimeMillis() + TimeUnit.DAYS.toMillis(30)))
        awaitMain { dialog.findViewById<TextInputLayout>(com.google.android.material.R.id.mtrl_picker_text_input_date) != null }
        dialog.findViewById<TextInputLayout>(com.google.android.material.R.id.mtrl_picker_text_input_date)!!.editText!!.setText(day)
        awaitMain { dialog.findViewById<Button>(com.google.android.material.R.id.confirm_button)!!.isEnabled }
        dialog.findViewById<Button>(com.google.android.material.R.id.confirm_button)!!.performClick()
        // Waiting until the picker fragment is gone ensures its selection reached the form before
        // the time picker opens.
        awaitMain { form.parentFragmentManager.findFragmentByTag("DATEPICKER_BOOKTESTDRIVE") == null }
        form.binding.bookTestDriveFragInputTime.performClick()
        dialog = dialogOf(form, "TIMEPICKER_BOOKTESTDRIVE")
        // Confirms the time picker with its initial time, unchanged.
        dialog.findViewById<Button>(com.google.android.material.R.id.material_timepicker_ok_button)!!.performClick()

        form.binding.bookTestDriveFragInputUserName.setText("Dana Demo")
        form.binding.bookTestDriveFragInputUserEmail.setText("dana@example.com")
        // The phone number field is a nested view with its own binding, which exposes the actual
        // EditText.
        form.binding.bookTestDriveFragPhoneNumber.binding.etPhoneNumber.setText("825550101")
        awaitMain { form.binding.bookTestDriveFragBtnSubmit.isEnabled }
        form.binding.bookTestDriveFragBtnSubmit.performClick()
        // Reparses the typed date and formats it as yyyy-MM-dd, then appends " 00:00". The result
        // is the bookingDate string the request body must contain.
        val booked = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(SimpleDateFormat("MM/dd/yyyy", Locale.US).parse(day)!!) + " 00:00"
        // Reads TestBackend's /_requests as one string and does a substring match. The keys must
        // therefore appear adjacent and in exactly this order.
        awaitMain { TestBackend.get("/_requests").contains("\"test_drive_for\":\"demo\",\"dealershipID\":41,\"modelID\":4102,\"bookingDate\":\"$booked\"") }
    }

    @Test
    fun aWrongEmailShowsItsErrorAndTheFormCannotBeSent() {
        val form = openForm()
        form.binding.bookTestDriveFragInputUserEmail.setText("dana@")
        awaitMain { form.binding.bookTestDriveFragTilUserEmail.error?.toString() == "Please enter a valid e-mail address" }
        // Checked right after the error text appears, so the button's state is the one that goes
        // with the invalid e-mail.
        assertFalse(form.binding.bookTestDriveFragBtnSubmit.isEnabled)
    }
}
