/*
 * Robolectric tests drive the older dashboard end to end against the local TestBackend. Each test
 * logs in as demo through the login screen. Most then build MainActivity from the intent that
 * PreparingDashboardActivity starts, and open screens through the navigation drawer, the options
 * menu or navigateToMenuItem. awaitMain pumps the main looper until a condition holds. rowTexts
 * binds one RecyclerView row off screen and gathers its TextView texts depth first. Requests
 * reaching the backend are checked as substrings of its /_requests listing. Some tests write
 * SharedPreferences or the notification database directly before a screen reads them.
 */
package com.syleno.enduser.fragments

import android.app.ActivityManager
import android.os.Process
import android.preference.CheckBoxPreference
import android.view.View
import android.widget.EditText
import android.widget.RelativeLayout
import androidx.core.view.children
import com.syleno.enduser.MainApplication
import com.syleno.enduser.activities.CarWatchActivity
import com.syleno.enduser.activities.HappyButtonActivity
import com.syleno.enduser.activities.MyPreferenceActivity
import com.syleno.enduser.database.NotificationDBAdapter
import com.syleno.enduser.database.models.NotificationModel
import org.robolectric.shadows.ShadowDialog
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.navigation.NavigationView
import com.google.firebase.messaging.RemoteMessage
import com.syleno.enduser.R
import com.syleno.enduser.activities.MainActivity
import com.syleno.enduser.activities.PreparingDashboardActivity
import com.syleno.enduser.fcm.FirebaseMessagingService
import com.syleno.enduser.testing.TestBackend
import com.syleno.enduser.testing.awaitMain
import com.syleno.enduser.testing.logInThroughLoginScreen
import com.syleno.enduser.utils.Utils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The older dashboard's alerts, feed, archive, notifications, contact us, settings and services, against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class OlderServicesTest {

    /** Logs demo in on the login screen and builds the dashboard that the preparing screen opens. */
    private fun dashboard(): MainActivity {
        logInThroughLoginScreen("demo", "demo123")
        val preparing = Robolectric.buildActivity(PreparingDashboardActivity::class.java).setup().get()
        // The dashboard intent only exists once the preparing screen has finished its work, so the
        // test waits for it to finish.
        awaitMain { preparing.isFinishing }
        // nextStartedActivity is the intent the preparing screen started, so MainActivity gets the
        // same extras it would on a device.
        return Robolectric.buildActivity(MainActivity::class.java, shadowOf(preparing).nextStartedActivity).setup().get()
    }

    /** Taps the drawer row [id] and returns the list [listId] of the screen [screen] that it shows. */
    private fun MainActivity.openRow(id: Int, screen: Class<*>, listId: Int): RecyclerView {
        // performIdentifierAction runs the drawer item's handler as a tap would, without the
        // drawer having to open.
        findViewById<NavigationView>(R.id.nav_view)!!.menu.performIdentifierAction(id, 0)
        // The fragment is found by its class name as tag, and the wait covers its view being
        // created after the transaction.
        awaitMain { supportFragmentManager.findFragmentByTag(screen.name)?.view?.findViewById<RecyclerView>(listId) != null }
        return supportFragmentManager.findFragmentByTag(screen.name)!!.requireView().findViewById(listId)!!
    }

    /** The texts of row [position] of [list], bound as the list binds it. */
    private fun rowTexts(list: RecyclerView, position: Int): List<String> {
        // The unchecked cast lets createViewHolder and bindViewHolder be called with the adapter's
        // own holder type.
        @Suppress("UNCHECKED_CAST") val adapter = list.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        // A fresh holder is created and bound outside the RecyclerView's layout, so a row can be
        // read even when it is not on screen.
        val holder = adapter.createViewHolder(list, adapter.getItemViewType(position))
        adapter.bindViewHolder(holder, position)
        return texts(holder.itemView)
    }

    /**
     * Depth first in child order. Buttons and EditTexts count as TextViews because they subclass
     * it, and other leaf views add nothing.
     */
    private fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> listOf()
    }

    @Test
    fun theAlertsAndTheFeedShowDemosRowsAndAFeedItemArchivedShowsInTheArchive() {
        val main = dashboard()
        val alerts = main.openRow(R.id.frag_alerts, AlertFragment::class.java, R.id.alertListRecyclerView)
        awaitMain { (alerts.adapter?.itemCount ?: 0) > 0 }
        // Demo's alerts carry registrations beginning with "DM ", so the first row must show one.
        assertTrue(rowTexts(alerts, 0).any { it.startsWith("DM ") })
        val feed = main.openRow(R.id.frag_activity_feed, ActivityFeedFragment::class.java, R.id.feedRecyclerView)
        awaitMain { (feed.adapter?.itemCount ?: 0) > 0 }
        @Suppress("UNCHECKED_CAST") val adapter = feed.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        // This is the same binding as rowTexts, but the holder is kept so its views can be found
        // by id.
        val row = adapter.createViewHolder(feed, adapter.getItemViewType(0)).also { adapter.bindViewHolder(it, 0) }
        val reg = row.itemView.findViewById<TextView>(R.id.txtRegistration)!!.text.toString()
        // Tapping the save button on the bound row archives that feed item; the registration read
        // just before is what the archive must show.
        row.itemView.findViewById<View>(R.id.btnSaveCard)!!.performClick()
        // The archive screen uses the same list id, feedRecyclerView, as the feed.
        val archive = main.openRow(R.id.frag_archive, ArchiveFragment::class.java, R.id.feedRecyclerView)
        // This waits only for an adapter, not for rows; the check below then fails on an empty
        // list because any() over no positions is false.
        awaitMain { archive.adapter != null }
        assertTrue((0 until archive.adapter!!.itemCount).any { reg in rowTexts(archive, it) })
    }

    @Test
    fun aPushedNotificationIsListedAndOnceSeenStaysReadWithItsStateSentToTheStandIn() {
        val main = dashboard()
        // A push token is stored first, since the notification's state is sent to the backend in
        // this flow.
        Utils.savePrefString("KEY_PUSH_TOKEN", "token-30")
        val app = MainApplication.appInstance   // the push comes while the app is in the background
        shadowOf(app.getSystemService(ActivityManager::class.java)).setProcesses(listOf(
            ActivityManager.RunningAppProcessInfo(app.packageName, Process.myPid(), null).apply { importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED }))
        // A cached process importance makes the app look backgrounded when the message arrives.
        Robolectric.buildService(FirebaseMessagingService::class.java).create().get().onMessageReceived(RemoteMessage.Builder("fleet@example.com")
            .addData("message", """{"id":3001,"title":"Licence renewal","data":"DM 201 GP licence is due","typeId":1}""").build())
        // The wait ends once the request log holds a body with notification_state 3001, the pushed
        // message's id.
        awaitMain { TestBackend.get("/_requests").contains("\"notification_state\":3001") }
        val list = main.openRow(R.id.frag_notification, NotificationFragment::class.java, R.id.notificationRecyclerView)
        awaitMain { (list.adapter?.itemCount ?: 0) > 0 }
        assertTrue((0 until list.adapter!!.itemCount).any { "Licence renewal" in rowTexts(list, it) })
        // Once the list has been shown the unread count is 0; the default -1 tells a missing key
        // apart from zero.
        assertEquals(0, Utils.getPrefInt("KEY_NOTIFICATION_COUNT", -1))
        main.openRow(R.id.frag_activity_feed, ActivityFeedFragment::class.java, R.id.feedRecyclerView)
        // Opening another screen afterwards must not raise the count again.
        assertEquals(0, Utils.getPrefInt("KEY_NOTIFICATION_COUNT", -1))
    }

    @Test
    fun aSettingChangedIsKeptWhenTheSettingsOpenAgain() {
        val main = dashboard()
        // clickMenuItem runs the activity's options-item handling for the settings item.
        shadowOf(main).clickMenuItem(R.id.action_settings)
        // Started intents are drained until the one for MyPreferenceActivity; first() throws if
        // the queue empties without it.
        val intent = generateSequence { shadowOf(main).nextStartedActivity }.first { it.component?.className == MyPreferenceActivity::class.java.name }
        // A missing key reads as 0, so one toggle must give 1 - before, e.g. 0 becomes 1.
        val before = MainApplication.appInstance.prefs.getInt("PREFS_TRIPS_SCREEN", 0)
        // screenBox finds the settings fragment in its container and the adapter position of the
        // checkBoxScreen CheckBoxPreference; first() throws if it is not listed.
        fun screenBox(activity: MyPreferenceActivity): Pair<android.preference.PreferenceScreen, Int> {
            val screen = (activity.fragmentManager.findFragmentById(R.id.settingsContainer) as SettingsFragment).preferenceScreen
            return screen to (0 until screen.rootAdapter.count).first { (screen.rootAdapter.getItem(it) as? CheckBoxPreference)?.key == "checkBoxScreen" }
        }
        val (screen, position) = screenBox(Robolectric.buildActivity(MyPreferenceActivity::class.java, intent).setup().get())
        // An item click at that position toggles the checkbox as a tap on its row does, which
        // writes the preference.
        screen.onItemClick(null, null, position, 0)
        assertEquals(1 - before, MainApplication.appInstance.prefs.getInt("PREFS_TRIPS_SCREEN", 0))
        // A second activity built from the same intent reads the stored value again, so its box is
        // checked exactly when before was 0.
        val (again, at) = screenBox(Robolectric.buildActivity(MyPreferenceActivity::class.java, intent).setup().get())
        assertEquals(before == 0, (again.rootAdapter.getItem(at) as CheckBoxPreference).isChecked)
    }

    @Test
    fun carWatchIsSwitchedOnForAVehicleAndItsNotificationsList() {
        logInThroughLoginScreen("demo", "demo123")
        // Both preferences are set before CarWatchActivity is built; here ClickSafeGaurd is true
        // and the container holds CarWatchFragment, while below it is set false with fragmentId 1
        // to reach the notifications list.
        MainApplication.appInstance.prefs.edit().putBoolean("PREFS_CARWATCH_STATE", false).putBoolean("ClickSafeGaurd", true).apply()
        val watch = Robolectric.buildActivity(CarWatchActivity::class.java).setup().get()
        val fragment = watch.supportFragmentManager.findFragmentById(R.id.carWatchContainer) as CarWatchFragment
        // This picks vehicle 1001, registration DM 101 GP, at position 0, as the vehicle picker
        // would.
        fragment.onVehicleSelected(1001, "DM 101 GP", 0)
        val sgTitle = watch.findViewById<TextView>(R.id.txtSGTitle)!!
        val off = watch.getString(R.string.safe_guard_activate)
        val on = watch.getString(R.string.safe_guard_activated)
        // the screen's own progress overlay (a RelativeLayout on the window) takes the taps until the state answers
        fun answered() = (watch.window.decorView as ViewGroup).children.none { it is RelativeLayout }
        // Any title other than the two known strings keeps the wait going.
        awaitMain { answered() && sgTitle.text.toString() in listOf(off, on) }
        // a stand-in that an earlier run left running may keep the vehicle on: switch it off first
        if (sgTitle.text.toString() == on) watch.findViewById<View>(R.id.btnSafeguard)!!.performClick()
        awaitMain { answered() && sgTitle.text.toString() == off }
        watch.findViewById<View>(R.id.btnSafeguard)!!.performClick()
        awaitMain { sgTitle.text.toString() == on }
        // A substring match, so the body must carry carguard_for and state in exactly this order
        // and spacing.
        assertTrue(TestBackend.get("/_requests").contains("\"carguard_for\":\"DM 101 GP\",\"state\":\"on\""))
        // The row is written straight to the database and the adapter closed before the list
        // screen opens.
        NotificationDBAdapter(watch).apply { addNotification(NotificationModel().apply { id = 3002; title = "Car Watch: DM 101 GP moved"; data = "Ignition on" }); close() }
        // Set on the class before the next activity is built, so that activity's setup sees it.
        CarWatchActivity.fragmentId = 1
        MainApplication.appInstance.prefs.edit().putBoolean("ClickSafeGaurd", false).apply()
        val list = Robolectric.buildActivity(CarWatchActivity::class.java).setup().get().findViewById<RecyclerView>(R.id.notificationRecyclerView)!!
        awaitMain { (list.adapter?.itemCount ?: 0) > 0 }
        assertTrue((0 until list.adapter!!.itemCount).any { "Car Watch: DM 101 GP moved" in rowTexts(list, it) })
    }

    @Test
    fun theHappyButtonsCallMeRequestReachesTheStandIn() {
        logInThroughLoginScreen("demo", "demo123")
        val happy = Robolectric.buildActivity(HappyButtonActivity::class.java).setup().get()
        // The button is reached only once the subscribe fragment has a view.
        awaitMain { happy.supportFragmentManager.fragments.any { it is HappyButtonSubscribeFragment && it.view != null } }
        happy.supportFragmentManager.fragments.first { it is HappyButtonSubscribeFragment }.requireView().findViewById<View>(R.id.btnSubscribe)!!.performClick()
        // The root view of txtName is the dialog's own root, so the other form fields are found
        // from it.
        val form = ShadowDialog.getLatestDialog().findViewById<View>(R.id.txtName)!!.rootView
        form.findViewById<EditText>(R.id.txtName)!!.setText("Ann")
        form.findViewById<EditText>(R.id.txtSurname)!!.setText("Lee")
        form.findViewById<EditText>(R.id.txtPhone)!!.setText("0821234567")
        form.findViewById<View>(R.id.ok_dialog)!!.performClick()
        // The submitted request must name the logged-in user, demo.
        awaitMain { TestBackend.get("/_requests").contains("\"happy_call_me_for\":\"demo\"") }
    }

    @Test
    fun contactUsShowsDemosBranchAndItsEmailWritesToIt() {
        val main = dashboard()
        main.findViewById<NavigationView>(R.id.nav_view)!!.menu.performIdentifierAction(R.id.frag_contact_us, 0)
        // The wait ends when demo's branch email has loaded into the contact screen.
        awaitMain { main.findViewById<TextView>(R.id.txtEmail)?.text?.toString() == "control@couriers.example" }
        // Tapping the email panel opens a MaterialDialog, whose positive button goes on to the
        // mail intent.
        main.findViewById<View>(R.id.pnlEmail)!!.performClick()
        (ShadowDialog.getLatestDialog() as com.afollestad.materialdialogs.MaterialDialog)
            .getActionButton(com.afollestad.materialdialogs.DialogAction.POSITIVE).performClick()
        // This takes the last matching started intent, whether a SENDTO, a SEND or a chooser.
        val mail = generateSequence { shadowOf(main).nextStartedActivity }.last { it.action in setOf(android.content.Intent.ACTION_SENDTO, android.content.Intent.ACTION_SEND, android.content.Intent.ACTION_CHOOSER) }
        // A chooser wraps the real intent in EXTRA_INTENT; any other intent is used as it is.
        val sent = mail.getParcelableExtra<android.content.Intent>(android.content.Intent.EXTRA_INTENT) ?: mail
        // This passes either through a mailto data string, where @ is percent-encoded as %40, or
        // through the address in EXTRA_EMAIL.
        assertTrue(sent.dataString?.contains("control%40couriers.example") == true || sent.getStringArrayExtra(android.content.Intent.EXTRA_EMAIL)!!.contains("control@couriers.example"))
    }

    @Test
    fun aStolenReportNeedsItsTermsTickedAndThenShowsItsConfirmation() {
        val main = dashboard()
        main.navigateToMenuItem("REPORT_STOLEN_VEHICLE ")
        awaitMain { main.findViewById<View>(R.id.btnStolenYes) != null }
        main.findViewById<View>(R.id.btnStolenYes)!!.performClick()
        // A tap with the terms unticked must show the terms error.
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.txtTermsError)!!.visibility)
        main.findViewById<android.widget.CheckBox>(R.id.chkStolenTerms)!!.isChecked = true
        // With the box ticked, the same tap must show the confirmation frame.
        main.findViewById<View>(R.id.btnStolenYes)!!.performClick()
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.frmStolenSucess)!!.visibility)
    }

    @Test
    fun theHappyButtonListsDemosServicesAndOneOpensItsPage() {
        val main = dashboard()
        main.navigateToMenuItem("HAPPY_BUTTON ")
        awaitMain { (main.findViewById<android.widget.GridView>(R.id.gridHappyButton)?.adapter?.count ?: 0) > 0 }
        val grid = main.findViewById<android.widget.GridView>(R.id.gridHappyButton)!!
        // Demo has exactly three services in the grid.
        assertEquals(3, grid.adapter.count)
        // performItemClick with a null view runs the grid's item listener for the first service.
        grid.performItemClick(null, 0, 0)
        // The roadside page is found by its class-name tag and must reach the resumed state.
        awaitMain { main.supportFragmentManager.findFragmentByTag(HappyButtonRoadsideFragment::class.java.name)?.isResumed == true }
    }
}
