/*
 * Runs the protector, start prevent and costs screens end to end in Robolectric against
 * TestBackend, whose /_requests log is read back to see what the app posted. A screen is reached
 * through a home service button (fromHomeService), through the drawer (openFromHome) or by
 * building its activity directly once demo is logged in. Each next activity is built from the
 * intent that the previous one started. Small helpers find the fragment on show, fetch views by
 * id, click list rows once they are bound and press dialog buttons. Every asynchronous result is
 * awaited with awaitMain rather than asserted at once.
 */
package com.syleno.enduser.ui.screens.product_services

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.appcompat.app.AlertDialog
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.syleno.enduser.persistency.sharedpreferences.PreferencesManager
import com.syleno.enduser.testing.TestBackend
import com.syleno.enduser.testing.awaitMain
import com.syleno.enduser.testing.lastSentCode
import com.syleno.enduser.testing.logInThroughLoginScreen
import com.syleno.enduser.testing.openFromHome
import com.syleno.enduser.testing.typeText
import com.syleno.enduser.ui.screens.home.HomeActivity
import com.syleno.enduser.ui.screens.home.HomeFragment
import com.syleno.enduser.ui.screens.product_services.costs.CostsActivity
import com.syleno.enduser.ui.screens.product_services.costs.details.CostDetailsAction
import com.syleno.enduser.ui.screens.product_services.costs.details.CostDetailsFragment
import com.syleno.enduser.ui.screens.product_services.costs.details.CostUpdate
import com.syleno.enduser.ui.screens.product_services.costs.list.Cost
import com.syleno.enduser.ui.screens.product_services.costs.list.CostsListFragment
import com.syleno.enduser.ui.screens.product_services.protector.ProtectorActivity
import com.syleno.enduser.ui.screens.product_services.protector.services.ProtectorFragment
import com.syleno.enduser.ui.screens.product_services.protector.vehicles_list.ProtectorVehicleVM
import com.syleno.enduser.ui.screens.product_services.protector.vehicles_list.ProtectorVehiclesListAdapter
import com.syleno.enduser.ui.screens.product_services.startprevent.StartPreventActivity
import com.syleno.enduser.ui.screens.product_services.startprevent.StartPreventAdapter
import com.syleno.enduser.ui.screens.product_services.startprevent.immobilise_sms.ImmobiliseSMSActivity
import com.syleno.enduser.ui.screens.product_services.startprevent.immobilise_sms.PhoneNumberViewModel
import com.syleno.fleet.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.osmdroid.views.overlay.Marker
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Protector, start prevent and fuel costs, from the home screen's services and drawer. */
@RunWith(RobolectricTestRunner::class)
class ProtectorStartPreventCostsTest {

    /**
     * Every test needs the backend running before any login or screen reaches it.
     */
    @Before
    fun startTheStandIn() = TestBackend.start()

    /** Logs demo in and starts the screen [screen] that the home service [click] opens. */
    private fun <T : Activity> fromHomeService(screen: Class<T>, click: (HomeFragment) -> Unit): T {
        logInThroughLoginScreen("demo", "demo123")
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        // Waiting for the protector feature to be enabled means the home screen's features have
        // come in before any service button is clicked.
        awaitMain { home.mHomeViewModel.serviceScope._protector.value.isEnabled }
        val fragment = home.supportFragmentManager.findFragmentById(R.id.mainNavHostFragment)!!
            .childFragmentManager.fragments.filterIsInstance<HomeFragment>().first()
        click(fragment)
        // nextStartedActivity hands back one recorded intent per call and null when none is left,
        // which ends the sequence. Intents for other screens are therefore skipped, and first()
        // throws if the wanted screen was never started.
        val started = generateSequence { shadowOf(home).nextStartedActivity }.first { it.component?.className == screen.name }
        // The screen is built from the very intent that was started, so any extras reach it as
        // they would in the app.
        return Robolectric.buildActivity(screen, started).setup().get()
    }

    /**
     * The activity's first fragment is taken as a navigation host: its primary navigation fragment
     * is the screen on show, and when it has none, the host itself is used.
     */
    private fun FragmentActivity.shown(): Fragment = supportFragmentManager.fragments.first().let { host ->
        host.childFragmentManager.primaryNavigationFragment ?: host
    }

    /**
     * The lookup throws at once when the id is not found, so a wrong id fails here rather than
     * later.
     */
    private fun <T : View> Fragment.view(id: Int): T = requireView().findViewById<T>(id)!!

    private fun RecyclerView.click(position: Int) {
        // A row's view holder exists only once the list has bound that position, so the click
        // waits for it.
        awaitMain { findViewHolderForAdapterPosition(position) != null }
        findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    /**
     * Works only for dialog fragments whose dialog is an AlertDialog; button is a DialogInterface
     * constant such as BUTTON_POSITIVE.
     */
    private fun DialogFragment.press(button: Int) = (dialog as AlertDialog).getButton(button).performClick()

    @Test
    fun protectorAsksForItsTermsOnceThenListsTheVehiclesAndTheirServices() {
        // onClickProtector is called with null in place of the tapped view.
        val protector = fromHomeService(ProtectorActivity::class.java) { it.onClickProtector(null) }
        awaitMain { protector.supportFragmentManager.findFragmentByTag("PROTECT_POLICY_ACCEPTED") != null }
        (protector.supportFragmentManager.findFragmentByTag("PROTECT_POLICY_ACCEPTED") as DialogFragment).press(DialogInterface.BUTTON_POSITIVE)
        // Accepting the terms is stored in preferences, and that is what a later opening checks;
        // the wait covers the write that follows the click.
        awaitMain { PreferencesManager.getInstance(protector).getIsProtectorPolicyAccepted }
        // A second activity built from the same intent must not show the terms dialog, now that
        // the preference is set.
        val again = Robolectric.buildActivity(ProtectorActivity::class.java, protector.intent).setup().get()
        assertNull(again.supportFragmentManager.findFragmentByTag("PROTECT_POLICY_ACCEPTED"))

        val adapter = again.shown().view<RecyclerView>(R.id.rvList).adapter as ProtectorVehiclesListAdapter
        // The adapter holds rows other than vehicles, so the wait and the checks look only at
        // ProtectorVehicleVM items.
        awaitMain { adapter.items.any { it is ProtectorVehicleVM } }
        val vehicles = adapter.items.filterIsInstance<ProtectorVehicleVM>()
        assertEquals(listOf("DM 101 GP", "DM 201 GP"), vehicles.map { it.protectorVehicle.registration })
        // The first vehicle's services carry ids 1 and 2, in that order, in the backend's data.
        assertEquals(listOf(1, 2), vehicles.first().protectorServices!!.map { it.id })
    }

    /** Protector's services screen for the first vehicle of its list. */
    private fun protectorOfFirstVehicle(): ProtectorActivity {
        val protector = fromHomeService(ProtectorActivity::class.java) { it.onClickProtector(null) }
        val list = protector.shown().view<RecyclerView>(R.id.rvList)
        awaitMain { (list.adapter as ProtectorVehiclesListAdapter).items.any { it is ProtectorVehicleVM } }
        // Row 0 is the first vehicle, DM 101 GP, which the assistance test later expects to find
        // in the request.
        list.click(0)
        // The medical assistance button becoming visible marks the services screen as loaded for
        // that vehicle.
        awaitMain { protector.shown().view?.findViewById<View>(R.id.imgMedicalAssistance)?.visibility == View.VISIBLE }
        return protector
    }

    @Test
    fun anAssistanceRequestReachesTheStandIn() {
        val protector = protectorOfFirstVehicle()
        protector.shown().view<View>(R.id.imgMedicalAssistance).performClick()
        // /_requests returns the JSON bodies the app posted, so this substring shows that the
        // request named the vehicle.
        awaitMain { TestBackend.get("/_requests").contains("\"assistance_for\":\"DM 101 GP\"") }
        awaitMain { protector.shown().childFragmentManager.findFragmentByTag("SUCCESS_DIALOG") != null }
        // the view taken down (as for the back stack) leaves no observer that holds it
        val screen = protector.shown() as ProtectorFragment
        // commitNow detaches synchronously and destroys the fragment's view at once, so the
        // observer check that follows sees the state right afterwards.
        screen.parentFragmentManager.beginTransaction().detach(screen).commitNow()
        // An observer left on trackEventResult after the view is gone would keep that destroyed
        // view reachable.
        assertFalse(screen.viewModel.trackEventResult.hasObservers())
    }

    @Test
    fun theLocationPanelShowsOnlyWhenLocationIsRefusedAndItsButtonOpensTheAppsSettings() {
        val protector = protectorOfFirstVehicle()
        // the user refuses location in the permission dialog
        val request = shadowOf(protector).lastRequestedPermission
        // Replays a refusal by calling onRequestPermissionsResult directly, with the code and
        // permissions of the screen's last request and every permission denied.
        protector.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_DENIED })
        assertEquals(View.VISIBLE, protector.shown().view<View>(R.id.proctFragPermissionRationaleContainer).visibility)
        protector.shown().view<View>(R.id.proctFragPermissionRationaleBtn).performClick()
        // The rationale button has to start the app details settings page, which is read from the
        // action of the next started intent.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(protector).nextStartedActivity.action)
        // allowed in the settings: back on the screen, no panel
        shadowOf(protector.application).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
        val screen = protector.shown()
        // Detaching and reattaching rebuilds the fragment's view, as coming back from settings
        // would, so the panel's visibility is worked out again with the permissions now granted.
        screen.parentFragmentManager.beginTransaction().detach(screen).commitNow()
        screen.parentFragmentManager.beginTransaction().attach(screen).commitNow()
        // Idling the main looper runs any work posted during the reattach before the visibility is
        // read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.GONE, screen.view<View>(R.id.proctFragPermissionRationaleContainer).visibility)
    }

    /** The start prevent list of a freshly opened screen, loaded. */
    private fun startPrevent(): Pair<StartPreventActivity, StartPreventAdapter> {
        // The activity is built with no intent here, unlike the home service route; it still
        // relies on a user who is already logged in.
        val screen = Robolectric.buildActivity(StartPreventActivity::class.java).setup().get()
        val adapter = screen.shown().view<RecyclerView>(R.id.rvVehicles).adapter as StartPreventAdapter
        awaitMain { adapter.items.isNotEmpty() }
        return screen to adapter
    }

    /** Opens the code screen of the vehicle at [position] and types [code] (the one sent when null) into it. */
    private fun StartPreventActivity.enterCode(position: Int, code: String?): ImmobiliseSMSActivity {
        // Counts the pieces of the request log split on the otp key. Each new code request adds a
        // piece: two earlier otp requests give 3 pieces, so the wait below needs 4 or more.
        val before = TestBackend.get("/_requests").split("\"otp\"").size
        shown().view<RecyclerView>(R.id.rvVehicles).click(position)
        val started = generateSequence { shadowOf(this).nextStartedActivity }.first { it.component?.className == ImmobiliseSMSActivity::class.java.name }
        val sms = Robolectric.buildActivity(ImmobiliseSMSActivity::class.java, started).setup().get()
        // Waiting for the new code request ensures that lastSentCode returns the code this screen
        // asked for, not an earlier one.
        awaitMain { TestBackend.get("/_requests").split("\"otp\"").size > before }
        // A null code types the last code the backend sent, which is the right one; any other
        // string is typed exactly as given.
        sms.findViewById<ComposeView>(R.id.otpView)!!.typeText(code ?: lastSentCode())
        // btnSelectVehicles submits the typed code.
        sms.findViewById<View>(R.id.btnSelectVehicles)!!.performClick()
        return sms
    }

    @Test
    fun startPreventShowsEachVehiclesStateAndTheRightCodeSwitchesIt() {
        // Through the home service, the adapter is taken from the started activity's fragment,
        // giving the same pair that startPrevent returns.
        val (screen, adapter) = fromHomeService(StartPreventActivity::class.java) { it.onClickImmobolise(null) }.let { home ->
            home to home.shown().view<RecyclerView>(R.id.rvVehicles).adapter as StartPreventAdapter
        }
        awaitMain { adapter.items.isNotEmpty() }
        assertEquals(listOf("DM 101 GP", "DM 102 GP", "DM 201 GP"), adapter.items.map { it.outRegistration })
        // The status before the code is kept, so that a freshly loaded list can show whether it
        // changed.
        val before = adapter.items[0].outStatus
        val sms = screen.enterCode(0, null)
        // otpVerified becoming non-null marks the arrival of the backend's answer to the code.
        awaitMain { ViewModelProvider(sms)[PhoneNumberViewModel::class.java].otpVerified.value != null }
        // A newly built screen loads the list again from the backend, so a changed status shows
        // that the switch was saved there and not only in this screen's adapter.
        assertNotEquals(before, startPrevent().second.items[0].outStatus)
    }

    @Test
    fun aWrongCodeIsRefused() {
        logInThroughLoginScreen("demo", "demo123")
        val (screen, adapter) = startPrevent()
        // Row 2 is DM 201 GP in the listed order.
        val before = adapter.items[2].outStatus
        val sms = screen.enterCode(2, "99999")
        // A refused code shows the retry dialog under the activity's own retryDialogTag.
        awaitMain { sms.supportFragmentManager.findFragmentByTag(sms.retryDialogTag) != null }
        // A freshly loaded list must still show the status from before the code.
        assertEquals(before, startPrevent().second.items[2].outStatus)
    }

    /** The costs list from the drawer, loaded. */
    private fun costs(): Pair<CostsActivity, CostsListFragment> {
        // openFromHome takes the drawer item's id and the activity class the item should start.
        val screen = openFromHome(R.id.drawerCosts, CostsActivity::class.java)
        val list = screen.shown() as CostsListFragment
        // The costs of the loaded page turning non-null means the first load has finished.
        awaitMain { list.viewModel.page.value?.costs != null }
        return screen to list
    }

    @Test
    fun costsListDemosFuelCostsAndARangeWithNoneShowsTheEmptyState() {
        val (_, list) = costs()
        // Cost 7002 is DM 201 GP's entry with quantity 180.0 in the backend's data.
        assertTrue(list.costsListAdapter.items.any { it.id == 7002L && it.registration == "DM 201 GP" && it.quantity == 180.0 })
        list.view<View>(R.id.btnDateRange).performClick()
        // The range dialog is found by tag in the list's parent fragment manager; its view has to
        // exist before the fields are filled in.
        awaitMain { list.parentFragmentManager.findFragmentByTag("CostsDatesRangeDialog")?.view != null }
        val dialog = list.parentFragmentManager.findFragmentByTag("CostsDatesRangeDialog")!!
        dialog.view<EditText>(R.id.etStartDate).setText("2020-01-01")
        dialog.view<EditText>(R.id.etEndDate).setText("2020-01-31")
        dialog.view<View>(R.id.btnApply).performClick()
        // The typed range holds no costs, so the adapter empties and the empty text is shown.
        awaitMain { list.costsListAdapter.items.isEmpty() && list.view<View>(R.id.txtEmpty).visibility == View.VISIBLE }
    }

    @Test
    fun aCostsDetailsShowItOnTheMap() {
        val (screen, list) = costs()
        // The row is found by cost id rather than by position, so the list's order does not
        // matter.
        list.view<RecyclerView>(R.id.costsList).click(list.costsListAdapter.items.indexOfFirst { it.id == 7002L })
        // The details map gains a Marker overlay once the cost has loaded, and that is what the
        // wait looks for.
        awaitMain { (screen.shown() as? CostDetailsFragment)?.binding?.mapView?.overlays?.any { it is Marker } == true }
        val details = screen.shown() as CostDetailsFragment
        val marker = details.binding.mapView.overlays.filterIsInstance<Marker>().first()
        // The marker's latitude has to match the cost's position to within 1e-6 degrees.
        assertEquals(-25.9985, marker.position.latitude, 1e-6)
        // The state view's first child holds the text that names the vehicle.
        assertTrue((details.binding.stateCostDetails.getChildAt(0) as TextView).text.contains("DM 201 GP"))
    }

    @Test
    fun validateAndDeleteChangeWhatTheListShows() {
        val (screen, list) = costs()
        fun open(id: Long): CostDetailsFragment {
            list.view<RecyclerView>(R.id.costsList).click(list.costsListAdapter.items.indexOfFirst { it.id == id })
            // the buttons are on from the start; a tap takes effect once the cost has loaded
            awaitMain { ((screen.shown() as? CostDetailsFragment)?.viewModel?.actions?.value?.getOrNull() as? CostDetailsAction.Init)?.costItem != null }
            return screen.shown() as CostDetailsFragment
        }
        // Approving cost 7001 should show it as VALIDATED once the list is back on show.
        open(7001).binding.btnApprove.performClick()
        // updateCostState reaching Done means the backend's answer to the change has arrived.
        awaitMain { (screen.shown() as CostDetailsFragment).viewModel.updateCostState.value.getOrNull() is CostUpdate.Done }
        // Back pops the details, and the list is checked only once it is the screen on show again.
        screen.onBackPressedDispatcher.onBackPressed()
        awaitMain { screen.shown() is CostsListFragment && list.costsListAdapter.items.first { it.id == 7001L }.status == Cost.VALIDATED }

        // Marking cost 7003 as a risk takes it out of the list instead of changing its status.
        open(7003).binding.btnRisk.performClick()
        awaitMain { (screen.shown() as CostDetailsFragment).viewModel.updateCostState.value.getOrNull() is CostUpdate.Done }
        screen.onBackPressedDispatcher.onBackPressed()
        awaitMain { screen.shown() is CostsListFragment && list.costsListAdapter.items.none { it.id == 7003L } }
    }
}
