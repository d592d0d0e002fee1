/*
 * Tests the vision events screen opened from the home drawer. It covers the event list, its
 * event-type and vehicle filters, an event's detail and clip, and footage requests the backend
 * accepts or rejects. Every helper reads the current destination of the activity's nested
 * navigation host, so after a click the tests wait for the destination to change before touching
 * views. pick drives both list filters and the request form's vehicle picker, and requestFootage
 * builds on it. The last two tests run that request flow with different registrations to get a
 * success or the error dialog.
 */
package com.syleno.enduser.ui.screens.product_services.livevision.events

import android.view.View
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.datepicker.MaterialDatePicker
import com.syleno.enduser.network.apimodel.vision.events.VisionEventsRes
import com.syleno.enduser.testing.awaitMain
import com.syleno.enduser.testing.openFromHome
import com.syleno.enduser.ui.base.adapter.recycler_view.state.GenericState
import com.syleno.enduser.ui.base.adapter.recycler_view.state.GenericStateCard
import com.syleno.enduser.ui.dialog.TimeSelectionDialog
import com.syleno.enduser.ui.screens.product_services.livevision.events.detail.VisionEventsCameraPlayActivity
import com.syleno.enduser.ui.screens.product_services.livevision.events.detail.VisionEventsDetailFragment
import com.syleno.enduser.ui.screens.product_services.livevision.events.list.VisionEventsAdapter
import com.syleno.enduser.ui.screens.product_services.livevision.events.list.VisionEventsAdapterUiModel
import com.syleno.enduser.ui.screens.product_services.livevision.events.list.VisionEventsListFragment
import com.syleno.enduser.ui.screens.product_services.livevision.events.request.VisionEventsRequestFootageFragment
import com.syleno.fleet.R
import ct.uicomponents.dialog.generic.GenericDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The vision events screen, from the home drawer's row: demo's events, their filters, an event's details and clip, footage requests. */
@RunWith(RobolectricTestRunner::class)
class VisionEventsTest {

    private fun openEvents() = openFromHome(R.id.drawerVisionEvents, VisionEventsHomeActivity::class.java)

    /**
     * The navigation host itself; requestFootage looks up the time picker dialog on this host's
     * child manager, not on the current screen's.
     */
    private fun VisionEventsHomeActivity.host() = supportFragmentManager.findFragmentById(R.id.navVisionEvents)!!

    /**
     * The primary navigation fragment is the destination currently shown; the !! throws if there
     * is none.
     */
    private fun VisionEventsHomeActivity.screen(): Fragment = host().childFragmentManager.primaryNavigationFragment!!

    /**
     * requireView throws before the destination's view exists, and the !! throws if the id is
     * absent, so callers wait for the right screen first.
     */
    private fun VisionEventsHomeActivity.view(id: Int): View = screen().requireView().findViewById(id)!!

    /** The rows the list [id] of the current screen shows; none while that screen is not there yet. */
    private fun VisionEventsHomeActivity.rows(id: Int) =
        screen().view?.findViewById<RecyclerView>(id)?.let { list -> (0 until list.childCount).map { list.getChildAt(it) } }.orEmpty()

    /**
     * Reads the adapter's items rather than views, so off-screen events count too. It returns an
     * empty list when another screen is shown or no adapter is set yet. Items may be event models
     * or a state card.
     */
    private fun VisionEventsHomeActivity.listed(): List<Any> =
        ((screen() as? VisionEventsListFragment)?.binding?.visionRvEvents?.adapter as? VisionEventsAdapter)?.items.orEmpty()

    /**
     * Keeps only event models, dropping items such as the GenericStateCard shown when nothing
     * matches.
     */
    private fun VisionEventsHomeActivity.events(): List<VisionEventsRes> = listed().filterIsInstance<VisionEventsAdapterUiModel>().map { it.data }

    /** Opens a list (a filter or picker) with [open], narrows it to [text] and ticks that row, then taps [select]. */
    private fun VisionEventsHomeActivity.pick(open: Int, list: Int, filter: Int, text: String, select: Int) {
        // open is a field on the list screen or the request form, and clicking it navigates to a
        // picker screen.
        view(open).performClick()
        // Waits until neither of the two possible calling screens is shown, that is, until the
        // picker is up.
        awaitMain { screen() !is VisionEventsListFragment && screen() !is VisionEventsRequestFootageFragment }
        (view(filter) as EditText).setText(text)
        // Narrowing by the filter text happens asynchronously, so this waits until some laid-out
        // row has a checkbox whose text equals text exactly.
        awaitMain { rows(list).any { it.findViewById<CheckBox>(R.id.cbItem)?.text == text } }
        // Clicks the whole row, not just its checkbox, to tick it.
        rows(list).first { it.findViewById<CheckBox>(R.id.cbItem)?.text == text }.performClick()
        view(select).performClick()
        // After select is tapped, the picker closes and returns to whichever of the two screens
        // opened it.
        awaitMain { screen() is VisionEventsListFragment || screen() is VisionEventsRequestFootageFragment }
    }

    @Test
    fun theListShowsDemosEventsAndAnEventTypeOrVehicleFilterNarrowsIt() {
        val screen = openEvents()
        // containsAll rather than equality, so extra events or another order do not fail the
        // check.
        awaitMain { screen.events().map { it.reqComments }.containsAll(listOf("Harsh braking", "Speeding", "Driver distraction", "Collision")) }

        screen.pick(R.id.visionEventItemChipsEvents, R.id.rv_list, R.id.vision_events_filter_input, "Speeding", R.id.vision_event_types_picker_btn_select)
        awaitMain { screen.events().map { it.reqComments } == listOf("Speeding") }
        // The chip then shows the chosen event type as its label.
        assertEquals("Speeding", (screen.view(R.id.visionEventItemChipsEvents) as TextView).text.toString())

        // Clearing first removes the event-type filter, so only the vehicle filter applies and
        // both of this vehicle's events show.
        screen.view(R.id.visionBtnChipsClear).performClick()
        screen.pick(R.id.visionEventItemChipsVehicles, R.id.rv_list, R.id.vehicle_filter_input, "DM 201 GP", R.id.vehicle_picker_btn_select)
        awaitMain { screen.events().map { it.reqComments } == listOf("Speeding", "Collision") }
        assertTrue(screen.events().all { it.registration == "DM 201 GP" })

        // DM 201 GP has no harsh braking event: nothing matches both
        screen.pick(R.id.visionEventItemChipsEvents, R.id.rv_list, R.id.vision_events_filter_input, "Harsh braking", R.id.vision_event_types_picker_btn_select)
        // When no event matches, the adapter holds a single GenericStateCard in the NoData state.
        awaitMain { (screen.listed().singleOrNull() as? GenericStateCard)?.state == GenericState.NoData }
        // The card must also be rendered as a row showing the empty message.
        awaitMain { screen.rows(R.id.visionRvEvents).any { (it as? TextView)?.text == "No events found" } }
    }

    @Test
    fun anEventsDetailShowsItsTypeTimeAndPlaceAndOpensItsClip() {
        val screen = openEvents()
        // rows sees only laid-out views, so the wait also ensures the event row is on screen
        // before it is tapped.
        awaitMain { screen.rows(R.id.visionRvEvents).any { it.findViewById<TextView>(R.id.txtEventName)?.text == "Harsh braking" } }
        screen.rows(R.id.visionRvEvents).first { it.findViewById<TextView>(R.id.txtEventName)?.text == "Harsh braking" }.performClick()
        awaitMain { screen.screen() is VisionEventsDetailFragment }
        val detail = screen.screen() as VisionEventsDetailFragment
        assertEquals("Harsh braking", detail.binding.toolbar.title)
        assertEquals("DM 101 GP", detail.binding.carRegister.text)
        assertEquals("Jan Smuts Avenue, Rosebank", detail.binding.txtAddressDetails.text)
        // The trailing space is part of the displayed text, and assertEquals compares exactly.
        assertEquals("20 seconds ", detail.binding.txtTimeSec.text)
        assertTrue(detail.binding.txtTimeDetails.text.contains(" - "))

        // This event has two cameras, and tapping the first starts the clip activity.
        awaitMain { screen.rows(R.id.rvCameraList).size == 2 }
        screen.rows(R.id.rvCameraList)[0].performClick()
        // Drains the queued started intents until the clip activity's intent appears; first throws
        // if none does.
        val started = generateSequence { shadowOf(screen).nextStartedActivity }.first { it.component?.className == VisionEventsCameraPlayActivity::class.java.name }
        val url = started.getStringExtra("vision.event.media.url")!!
        // The URL itself is used as the assertion message, so a failure shows what was actually
        // passed.
        assertTrue(url, url.endsWith("/vision/clips/9001/1.mp4"))
        val player = Robolectric.buildActivity(VisionEventsCameraPlayActivity::class.java, started).setup().get()
        // The play activity must load the extra's URL into its WebView as it is.
        assertEquals(url, shadowOf(player.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
    }

    /** Fills the footage request in: [registration], 60 seconds from today's midnight; then submits it. */
    private fun VisionEventsHomeActivity.requestFootage(registration: String) {
        // Starts from the list screen, whose footage link opens the request form.
        awaitMain { screen() is VisionEventsListFragment }
        view(R.id.txtRequestFootage).performClick()
        awaitMain { screen() is VisionEventsRequestFootageFragment }
        pick(R.id.registration, R.id.registerList, R.id.vehicleFilterInput, registration, R.id.vehiclePickerBtnSelect)
        assertEquals(registration, (view(R.id.registration) as TextView).text.toString())

        view(R.id.txtDuration).performClick()
        // The duration list must show exactly four options before the 60-second one is ticked.
        awaitMain { rows(R.id.durationList).size == 4 }
        rows(R.id.durationList).first { it.findViewById<CheckBox>(R.id.cbItem)?.text == "60 seconds" }.performClick()
        // Back returns to the form, which keeps the ticked duration.
        onBackPressedDispatcher.onBackPressed()
        awaitMain { screen() is VisionEventsRequestFootageFragment }
        assertEquals("60 seconds", (view(R.id.txtDuration) as TextView).text.toString())

        view(R.id.txtStartTime).performClick()
        // The date picker is attached to the form's child manager; confirming it keeps its
        // preselected date.
        awaitMain { screen().childFragmentManager.findFragmentByTag("VISION_FOOTAGE_REQUEST_DATE_PICKER")?.view != null }
        (screen().childFragmentManager.findFragmentByTag("VISION_FOOTAGE_REQUEST_DATE_PICKER") as MaterialDatePicker<*>)
            .requireView().findViewById<View>(com.google.android.material.R.id.confirm_button)!!.performClick()
        // The time dialog is looked up on the host's child manager, unlike the date picker.
        awaitMain { host().childFragmentManager.findFragmentByTag("TIME_PICKER_DIALOG")?.view != null }
        (host().childFragmentManager.findFragmentByTag("TIME_PICKER_DIALOG") as TimeSelectionDialog).binding.run {
            assertTrue(txtOk.isEnabled)   // the current time it opens with can be confirmed as it is
            // Zero hour, minute and second make the start midnight, which the success test then
            // matches as " 00:00:00".
            hour.setText("0"); minute.setText("0"); second.setText("0")
            txtOk.performClick()
        }
        // Submit is clicked only once it is enabled after the start time is confirmed.
        awaitMain { view(R.id.btnSubmitRequest).isEnabled }
        view(R.id.btnSubmitRequest).performClick()
    }

    @Test
    fun aFootageRequestReachesTheStandInAndShowsInTheList() {
        val screen = openEvents()
        screen.requestFootage("DM 101 GP")
        awaitMain {
            // The new event must appear in the list with the "Requested footage" comment, the same
            // registration and a midnight start.
            screen.events().any { it.reqComments == "Requested footage" && it.registration == "DM 101 GP" && it.startTime!!.contains(" 00:00:00") }
        }
    }

    @Test
    fun aRequestTheStandInRejectsShowsTheErrorDialog() {
        val screen = openEvents()
        // The flow is identical to the accepted request except for the registration.
        screen.requestFootage("DM 102 GP")
        awaitMain { screen.screen().childFragmentManager.findFragmentByTag("REQUEST_EVENT_ERROR_DIALOG")?.isAdded == true }
        val dialog = screen.screen().childFragmentManager.findFragmentByTag("REQUEST_EVENT_ERROR_DIALOG") as GenericDialog
        assertTrue(dialog.requireDialog().isShowing)
        // After the rejection the app stays on the request form instead of returning to the list.
        assertTrue(screen.screen() is VisionEventsRequestFootageFragment)
    }
}
