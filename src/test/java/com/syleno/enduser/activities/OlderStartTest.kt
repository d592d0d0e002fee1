/*
 * Robolectric tests of the app's start screens against TestBackend. Each test builds an activity,
 * waits with awaitMain for the screen to react, then checks the dialog, tabs or next activity that
 * follows. The tab tests write INTENT_TAB_NUMBER to the app's prefs before EntryActivity is built.
 */
package com.syleno.enduser.activities

import android.view.View
import android.widget.EditText
import androidx.viewpager.widget.ViewPager
import com.afollestad.materialdialogs.MaterialDialog
import com.google.android.material.tabs.TabLayout
import com.syleno.enduser.MainApplication
import com.syleno.enduser.R
import com.syleno.enduser.fragments.ContactMeFragment
import com.syleno.enduser.fragments.LoginFragment
import com.syleno.enduser.utils.ListHelpers
import android.os.Looper
import android.widget.Spinner
import org.robolectric.Shadows.shadowOf
import com.syleno.enduser.testing.TestBackend
import com.syleno.enduser.testing.awaitMain
import com.syleno.enduser.utils.Constants
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** The older version's own start: StartActivity's expiry check, and EntryActivity's tabs. */
@RunWith(RobolectricTestRunner::class)
class OlderStartTest {

    /**
     * Runs before each test, so every test's screens reach a started TestBackend.
     */
    @Before
    fun server() = TestBackend.start()

    @Test
    fun startShowsTheExpiredMessageTheServerAnswers() {
        Robolectric.buildActivity(StartActivity::class.java).setup()
        // Waits until a dialog is showing, because the expired message appears only after the
        // server has answered.
        awaitMain { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog() as MaterialDialog
        assertEquals(MainApplication.appInstance.getString(R.string.lbl_dialog_version_retired), dialog.contentView!!.text.toString())
    }

    @Test
    fun entryShowsContactMeAndLoginTabsAndSendsAContactRequest() {
        // Sets tab 0 before the screen is built; the assertion below expects Contact me, then
        // Login.
        MainApplication.appInstance.prefs.edit().putInt(Constants.INTENT_TAB_NUMBER, 0).apply()
        val entry = Robolectric.buildActivity(EntryActivity::class.java).setup().get()
        val tabs = entry.findViewById<TabLayout>(R.id.tabs)!!
        assertEquals(listOf("Contact me", "Login"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        val form = entry.supportFragmentManager.fragments.first { it is ContactMeFragment }.requireView()
        form.findViewById<EditText>(R.id.txtFirstName)!!.setText("Ann")
        form.findViewById<EditText>(R.id.txtLastName)!!.setText("Lee")
        form.findViewById<EditText>(R.id.txtMobile)!!.setText("0821234567")
        form.findViewById<EditText>(R.id.txtEmail)!!.setText("ann.lee@example.com")
        form.findViewById<View>(R.id.btnDone)!!.performClick()
        // The success frame turning visible shows the request has been handled. The backend's
        // request log is then checked for the e-mail that was typed.
        awaitMain { form.findViewById<View>(R.id.frmContactSuccess)!!.visibility == View.VISIBLE }
        assertTrue(TestBackend.get("/_requests").contains("ann.lee@example.com"))
    }

    @Test
    fun aTabNumberPastTheLastOpensTheLoginTabWhereALoginGoesOnToThePreparingScreen() {
        // Tab number 2 lies past the last tab (index 1). The pager assertion below expects the
        // screen to open on the Login tab instead.
        MainApplication.appInstance.prefs.edit().putInt(Constants.INTENT_TAB_NUMBER, 2).apply()
        // Loads the country list and waits for it, so the login form's country spinner has entries
        // before position 2 is picked.
        ListHelpers.updateCountryList(null, false)
        awaitMain { ListHelpers.getCountries() != null }
        val entry = Robolectric.buildActivity(EntryActivity::class.java).setup().get()
        assertEquals(1, entry.findViewById<ViewPager>(R.id.pager)!!.currentItem)
        val form = entry.supportFragmentManager.fragments.first { it is LoginFragment }.requireView()
        form.findViewById<Spinner>(R.id.txtCountry)!!.setSelection(2)
        // Lets the spinner's selection work queued on the main looper run before the credentials
        // are typed.
        shadowOf(Looper.getMainLooper()).idle()
        form.findViewById<EditText>(R.id.txtUsername)!!.setText("fleet2")
        form.findViewById<EditText>(R.id.txtPassword)!!.setText("secret2")
        form.findViewById<View>(R.id.btnLogin)!!.performClick()
        // EntryActivity finishing marks a completed login. Only after that is the started activity
        // checked.
        awaitMain { entry.isFinishing }
        assertEquals(PreparingDashboardActivity::class.java.name, shadowOf(entry).nextStartedActivity.component!!.className)
    }
}
