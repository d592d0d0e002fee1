package com.syleno.enduser.activities

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.GridView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.syleno.enduser.MainApplication
import com.syleno.enduser.R
import com.syleno.enduser.adapters.VehicleListAdapter
import com.syleno.enduser.fragments.ReportCriteriaFragment
import com.syleno.enduser.fragments.ReportFragment
import com.syleno.enduser.restmodels.FeaturesRestModel
import com.syleno.enduser.testing.TestBackend
import com.syleno.enduser.testing.awaitMain
import com.syleno.enduser.testing.logInThroughLoginScreen
import com.syleno.enduser.utils.Constants
import com.syleno.enduser.models.Events
import com.syleno.enduser.utils.ListHelpers
import com.syleno.enduser.utils.Utils
import de.greenrobot.event.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import com.google.android.material.tabs.TabLayout
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

/** The older version's dashboard and the screens it opens, after a login on the login screen. */
@RunWith(RobolectricTestRunner::class)
class OlderDashboardTest {

    /** Logs [user] in, lets PreparingDashboardActivity load the fleet and opens the dashboard it starts. */
    private fun openDashboard(user: String = "demo", password: String = "demo123"): MainActivity {
        ListHelpers.setFeaturesRestModel(null)   // as in a new process: no tiles of an earlier test's user
        logInThroughLoginScreen(user, password)
        val preparing = Robolectric.buildActivity(PreparingDashboardActivity::class.java).setup().get()
        awaitMain { preparing.isFinishing }
        return started(preparing, MainActivity::class.java)
    }

    /** Builds the [cls] screen that [from] started last. */
    private fun <T : Activity> started(from: Activity, cls: Class<T>): T {
        val intent = generateSequence { shadowOf(from).nextStartedActivity }.last { it.component?.className == cls.name }
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    /** Clicks the dashboard tile named [name]. */
    private fun MainActivity.clickTile(name: String) {
        val grid = findViewById<GridView>(R.id.mainGrid)!!
        awaitMain { (grid.adapter?.count ?: 0) > 0 }
        val position = (0 until grid.adapter.count).first { (grid.adapter.getItem(it) as FeaturesRestModel.Datum).outFeatureDecription == name }
        grid.performItemClick(grid.adapter.getView(position, null, grid), position, position.toLong())
    }

    @Test
    fun theDashboardShowsItsGridAndATileOpensItsScreen() {
        val main = openDashboard()
        val grid = main.findViewById<GridView>(R.id.mainGrid)!!
        awaitMain { (grid.adapter?.count ?: 0) > 0 }
        val tiles = (0 until grid.adapter.count).map { grid.adapter.getView(it, null, grid).findViewById<TextView>(R.id.txtFeatureName)!!.text.toString() }
        assertEquals(listOf("Vehicle list", "Maps", "Trips", "Reports", "Eco driving", "Profile"), tiles)
        main.clickTile("Trips")
        assertEquals(TripListActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    @Test
    fun aTileTheClientHidesTakesNoPlaceAndTheNextOneOpensItsScreen() {
        val main = openDashboard("fleet2", "secret2")   // Field Services hides Car guard, between its two other tiles
        val grid = main.findViewById<GridView>(R.id.mainGrid)!!
        awaitMain { (grid.adapter?.count ?: 0) > 0 }
        val tiles = (0 until grid.adapter.count).map { grid.adapter.getView(it, null, grid).findViewById<TextView>(R.id.txtFeatureName)!!.text.toString() }
        assertEquals(listOf("Activity feed", "Reports"), tiles)
        grid.performItemClick(grid.adapter.getView(1, null, grid), 1, 1L)
        awaitMain { main.findViewById<TabLayout>(R.id.reportTabs)?.tabCount ?: 0 > 0 }
    }

    @Test
    fun theVehicleListShowsDemosFourVehiclesAndOneOpensOnTheMap() {
        val main = openDashboard()
        main.clickTile("Vehicle list")
        awaitMain { main.findViewById<RecyclerView>(R.id.vehicleListRecyclerView) != null }
        val list = main.findViewById<RecyclerView>(R.id.vehicleListRecyclerView)!!
        awaitMain { list.adapter != null && VehicleListAdapter.vehicles?.size == 4 }
        assertEquals(listOf("DM 101 GP", "DM 102 GP", "DM 201 GP", "DM 301 GP"), VehicleListAdapter.vehicles.map { it.registration }.sorted())
        val adapter = list.adapter!!
        val position = adapter.itemCount - 4 + VehicleListAdapter.vehicles.indexOfFirst { it.registration == "DM 201 GP" }
        val holder = adapter.createViewHolder(list, adapter.getItemViewType(position))
        adapter.bindViewHolder(holder, position)
        holder.itemView.findViewById<View>(R.id.card_view)!!.performClick()
        val map = started(main, MapActivity::class.java)
        assertEquals("DM 201 GP", map.intent.getStringExtra("REGISTRATION"))
        assertEquals(-25.9992, map.intent.getDoubleExtra("LATITUDE", 0.0), 1e-6)
    }

    @Test
    fun aVehiclesTripsOfADayListAndOneIsDrawn() {
        val main = openDashboard()
        main.clickTile("Trips")
        val trips = started(main, TripListActivity::class.java)
        val list = trips.findViewById<RecyclerView>(R.id.tripListRecyclerView)!!
        awaitMain { (list.adapter?.itemCount ?: 0) > 0 }
        assertTrue(ListHelpers.getTripListModels().isNotEmpty())
        val holder = list.adapter!!.createViewHolder(list, list.adapter!!.getItemViewType(0))
        list.adapter!!.bindViewHolder(holder, 0)
        ListHelpers.setVehicleTripModel(null)
        holder.itemView.performClick()
        started(trips, TripMapActivity::class.java)
        // the trip's positions, as the map draws them: DM 101 GP's trip of half an hour ago has four
        awaitMain { ListHelpers.getVehicleTripModel()?.vehicleTripPositions?.isNotEmpty() == true }
        assertEquals(4, ListHelpers.getVehicleTripModel().vehicleTripPositions.size)
    }

    @Test
    fun aReportShowsItsRowsAndEcoDrivingItsScores() {
        val main = openDashboard()
        main.clickTile("Reports")
        awaitMain { main.findViewById<TabLayout>(R.id.reportTabs)?.tabCount ?: 0 > 0 }
        val tabs = main.findViewById<TabLayout>(R.id.reportTabs)!!
        (0 until tabs.tabCount).map { tabs.getTabAt(it)!! }.first { it.text == "Speeding" }.select()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val criteria = main.supportFragmentManager.fragments.first { it is ReportFragment }.childFragmentManager.fragments
            .first { it is ReportCriteriaFragment && it.requireArguments().getInt("ARG_REPORT_ID") == 1 } as ReportCriteriaFragment
        criteria.onVehicleSelected(1003, "DM 201 GP", 0)   // as the vehicle picker hands it back; the period: today
        ListHelpers.setReportResults(null)
        criteria.requireView().findViewById<View>(R.id.btnGenerate)!!.performClick()
        awaitMain { ListHelpers.getReportResults() != null }
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val details = started(main, ReportDetailsActivity::class.java)
        // DM 201 GP went 124 km/h on the N1 today, 24 above the speeding report's limit
        assertEquals(listOf("124" to "24"), ListHelpers.getReportResults().map { it.temp_list_title_right to it.temp_list_5 })
        details.finish()
        main.onBackPressed()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        main.clickTile("Eco driving")
        // Truck 1 went 124 km/h on the N1 today: one position above 120 km/h (the screen shows 0 until its report
        // comes, as the report screen cleared the results it had as it closed)
        awaitMain { main.findViewById<TextView>(R.id.txt140)?.text?.toString() == "1" }
    }

    /** Waits for a dialog other than [before] to show. */
    private fun awaitNewDialog(before: android.app.Dialog?) = awaitMain { ShadowDialog.getLatestDialog().let { it != null && it !== before && it.isShowing } }

    /** Answers the security questions on [screen]: a school's name and a colour (none when null), as the question dialogs do. */
    private fun answer(screen: com.syleno.enduser.fragments.RegistrationDialogFragment.FragmentEvents, colour: Int?) {
        screen.onAnswerSelected(1, 11, "Type the name", "Hill School")
        if (colour != null) screen.onAnswerSelected(2, colour, "Colour", "null")
        EventBus.getDefault().post(Events.MainDisclaimerAgreed(true))   // the disclaimer's agree button
    }

    @Test
    fun securityQuestionsAreSetAndOnlyTheRightAnswersLetANewPasswordBeSet() {
        openDashboard()
        val set = Robolectric.buildActivity(SecurityQuestionsActivity::class.java).setup()
        awaitMain { set.get().findViewById<RecyclerView>(R.id.pnlRegOptRecyclerView)!!.adapter != null }
        ShadowDialog.getLatestDialog().let { answer(set.get(), 22); awaitNewDialog(it) }   // the "updated" message
        set.pause().stop().destroy()

        fun verify(colour: Int?): ActivityController<VerificationQuesPasswordActivity> {
            val intent = Intent(MainApplication.appInstance, VerificationQuesPasswordActivity::class.java)
                .putExtra(Constants.FORGOT_PASSWORD_USERNAME, "demo").putExtra(Constants.FORGOT_PASSWORD_PHONE, "0825550101")
                .putExtra(Constants.FORGOT_PASSWORD_SUBUSER, "").putExtra(Constants.FORGOT_PASSWORD_COUNTRY, "")
            val screen = Robolectric.buildActivity(VerificationQuesPasswordActivity::class.java, intent).setup()
            awaitMain { screen.get().findViewById<RecyclerView>(R.id.pnlRegOptRecyclerView)!!.adapter != null }
            val before = ShadowDialog.getLatestDialog()
            answer(screen.get(), colour)
            if (colour == 22) awaitMain { screen.get().findViewById<View>(R.id.layout_confirmation)!!.visibility == View.VISIBLE }
            else awaitNewDialog(before)
            return screen
        }
        // a wrong colour is refused: no code is sent
        verify(21).let { assertEquals(View.GONE, it.get().findViewById<View>(R.id.layout_confirmation)!!.visibility); it.pause().stop().destroy() }
        // one answer alone: the screen asks for all of them
        verify(null).let {
            // (screens of an earlier test that still hear the disclaimer's answer may show their own dialogs, before or after it)
            val asked = it.get().getString(R.string.answer_all_questions)
            awaitMain { ShadowDialog.getShownDialogs().any { d -> (d as? com.afollestad.materialdialogs.MaterialDialog)?.contentView?.text?.toString() == asked } }
            it.pause().stop().destroy()
        }

        fun resetTo(password: String) {
            val right = verify(22).get()
            val code = Regex("\"otp\":\"(\\d+)\"").findAll(TestBackend.get("/_requests")).last().groupValues[1]
            right.onEventMainThread(Events.SMSLoaded("Your code: $code"))   // as the SMS receiver hands it on
            val reset = started(right, ResetPasswordActivity::class.java)
            EventBus.getDefault().unregister(right)
            assertEquals(code, reset.findViewById<EditText>(R.id.txtResetOTP)!!.text.toString())
            reset.findViewById<EditText>(R.id.txtResetNew)!!.setText(password)
            reset.findViewById<EditText>(R.id.txtResetConfirm)!!.setText(password)
            // a wrong code is refused, and the password kept for the next start stays as it was
            val kept = Utils.getPref("PREFS_LOGIN_PASSWORD", "")
            reset.findViewById<EditText>(R.id.txtResetOTP)!!.setText(String.format("%06d", (code.toInt() + 1) % 1_000_000))
            reset.findViewById<View>(R.id.btnResetSave)!!.performClick()
            assertEquals(kept, Utils.getPref("PREFS_LOGIN_PASSWORD", ""))
            reset.findViewById<EditText>(R.id.txtResetOTP)!!.setText(code)
            val before = TestBackend.get("/_requests").split("password_reset_for").size
            reset.findViewById<View>(R.id.btnResetSave)!!.performClick()
            awaitMain { TestBackend.get("/_requests").split("password_reset_for").size > before }
            awaitMain { Utils.getPref("PREFS_LOGIN_PASSWORD", "") == password }
        }
        resetTo("Newpass#29")
        logInThroughLoginScreen("demo", "Newpass#29")
        resetTo("demo123")   // as it was, for the tests after this one
    }

    @Test
    fun aNumberChangeReachesTheStandInWithTheCodeSentToTheNewNumber() {
        shadowOf(MainApplication.appInstance).grantPermissions(android.Manifest.permission.READ_SMS, android.Manifest.permission.RECEIVE_SMS)
        fun change(main: MainActivity, from: String, to: String): MainActivity {
            main.navigateToMenuItem("UPDATE_MY_NUMBER ")
            shadowOf(android.os.Looper.getMainLooper()).idle()
            main.findViewById<EditText>(R.id.txtCurrentMobile)!!.setText(from)
            main.findViewById<EditText>(R.id.txtNewMobileNumber)!!.setText(to)
            main.findViewById<EditText>(R.id.txtConfirmMobile)!!.setText(to)
            main.findViewById<View>(R.id.btnNext)!!.performClick()
            awaitMain { main.isFinishing }
            val code = Regex("\"otp_to\":\"$to\",\"otp\":\"(\\d+)\"").findAll(TestBackend.get("/_requests")).last().groupValues[1]
            val otp = started(main, UpdateMyNumberActivity::class.java)
            EventBus.getDefault().post(Events.SMSLoaded("Your code: $code"))   // as the SMS receiver hands it on
            otp.findViewById<View>(R.id.btn_upd_number_Done)!!.performClick()
            awaitNewDialog(null)
            (ShadowDialog.getLatestDialog() as com.afollestad.materialdialogs.MaterialDialog).getActionButton(com.afollestad.materialdialogs.DialogAction.POSITIVE).performClick()
            return started(otp, MainActivity::class.java)
        }
        val main = change(openDashboard(), "0825550101", "0825550999")
        // the stand-in now holds the new number: a change from it is accepted (and puts demo's number back for later tests)
        change(main, "0825550999", "0825550101")
    }
}
