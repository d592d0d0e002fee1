/*
 * Drives ForgotDetailsActivity through its forgot-password and forgot-username flows against the
 * TestBackend server. Each test starts the activity with an Action extra, fills in the current
 * step's form, and waits with awaitMain for the next step's fragment to be ready. Every helper
 * reads the lateinit activity field, so open must run before screen, view or awaitScreen. Codes
 * are read back from the server's request log through lastSentCode. The password test ends by
 * logging in with the new password, which only succeeds if the server kept it.
 */
package com.syleno.enduser.ui.screens.auth.forgotdetails

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import com.google.android.material.tabs.TabLayout
import com.syleno.enduser.R
import com.syleno.enduser.testing.TestBackend
import com.syleno.enduser.testing.awaitMain
import com.syleno.enduser.testing.lastSentCode
import com.syleno.enduser.testing.logInThroughLoginScreen
import com.syleno.enduser.testing.typeText
import com.syleno.enduser.ui.screens.auth.forgotdetailotp.ForgotDetailOtpFragment
import com.syleno.enduser.ui.screens.auth.resetpassword.ResetPasswordFragment
import com.syleno.enduser.ui.screens.auth.selectaccount.SelectAccountFragment
import com.syleno.enduser.ui.screens.auth.showusername.ShowUsernameFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * Forgot details: a code sent to an e-mail or phone number that the stand-in knows, checked, then the
 * username shown or a new password set for the account picked.
 */
@RunWith(RobolectricTestRunner::class)
class ForgotDetailsTest {

    /**
     * After the first test this is cheap, because TestBackend.start returns as soon as the port
     * answers; it still resets the event bus's main-thread poster before every test.
     */
    @Before
    fun server() = TestBackend.start()

    /**
     * Only open sets this, so calling any helper before open throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var activity: ForgotDetailsActivity

    /**
     * The Action goes in under the "extra.action" key. setup() takes the activity through create,
     * start and resume before the wait for the country begins.
     */
    private fun open(action: ForgotDetailsActivity.Action) {
        val intent = Intent(RuntimeEnvironment.getApplication(), ForgotDetailsActivity::class.java).putExtra("extra.action", action)
        activity = Robolectric.buildActivity(ForgotDetailsActivity::class.java, intent).setup().get()
        // the form's country, the first that the stand-in serves
        awaitMain { view<EditText>(R.id.et_country).text.toString() == "South Africa" }
    }

    /**
     * Returns the first child fragment of the fragment held in fragment_container; it throws if
     * either of them is still missing.
     */
    private fun screen(): Fragment = activity.supportFragmentManager.findFragmentById(R.id.fragment_container)!!.childFragmentManager.fragments.first()

    /**
     * Searches only the current step's view, so an id from a step that has already been replaced
     * makes the !! throw.
     */
    private fun <T : View> view(id: Int): T = screen().requireView().findViewById(id)!!

    /**
     * Checks for a created view as well as the type, because a fragment can be in the manager
     * before its view exists, and view() would then fail in requireView.
     */
    private fun awaitScreen(type: Class<out Fragment>) = awaitMain { type.isInstance(screen()) && screen().view != null }

    /** Types the code into the code screen's field, as the user does. */
    private fun typeCode(code: String) = view<ComposeView>(R.id.otp_view).typeText(code)

    @Test
    fun demosPhoneNumberLeadsThroughTheCodeAndTheAccountChoiceToANewPasswordThatLogsIn() {
        open(ForgotDetailsActivity.Action.ForgotPassword("Forgot your password?", "A code comes by SMS"))
        view<EditText>(R.id.et_phone_number).setText("825550101")
        view<View>(R.id.btn_next).performClick()
        awaitScreen(ForgotDetailOtpFragment::class.java)
        // a wrong code shows the screen's error and goes nowhere
        typeCode("000000")
        // Checking a code means a round trip to the server that finishes in background work, so
        // the error text is awaited instead of read at once.
        awaitMain { view<TextView>(R.id.tv_error_message).text.toString() == activity.getString(R.string.otp_invalid) }
        // lastSentCode takes the last otp in the server's request log, which is the one sent by
        // this test's btn_next click.
        typeCode(lastSentCode())
        // demo's number holds two accounts
        awaitScreen(SelectAccountFragment::class.java)
        view<View>(R.id.et_select_account).performClick()
        // The account picker opens as an AlertDialog, which is reached through ShadowDialog's
        // latest dialog once it is showing.
        awaitMain { ShadowDialog.getLatestDialog()?.isShowing == true }
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.let { it.performItemClick(it, 1, 1) }
        // Item 1 is the second of the number's two accounts, and the field shows that account's
        // username once the choice is applied.
        awaitMain { view<EditText>(R.id.et_select_account).text.toString() == "dana.private" }
        view<View>(R.id.btn_next).performClick()
        awaitScreen(ResetPasswordFragment::class.java)
        // a password without an upper-case letter or a symbol is not sent
        view<EditText>(R.id.et_new_password).setText("private22")
        view<EditText>(R.id.et_confirm_new_password).setText("private22")
        // The rule hints update after the text changes, so they are awaited rather than checked
        // straight away.
        awaitMain { view<View>(R.id.uppercase_error).visibility == View.VISIBLE && view<View>(R.id.symbol_error).visibility == View.VISIBLE }
        // While any password rule fails, the submit button stays disabled.
        assertFalse(view<View>(R.id.btn_submit).isEnabled)
        view<EditText>(R.id.et_new_password).setText("Private#22")
        view<EditText>(R.id.et_confirm_new_password).setText("Private#22")
        // "Private#22" has an upper-case letter, a symbol and digits, and both fields match, so
        // the button becomes enabled.
        awaitMain { view<View>(R.id.btn_submit).isEnabled }
        view<View>(R.id.btn_submit).performClick()
        // A successful reset takes the flow back to its first step, ForgotDetailsFragment.
        awaitScreen(ForgotDetailsFragment::class.java)
        // This waits on isLoggedIn, so the test times out unless the server stored the new
        // password for dana.private.
        logInThroughLoginScreen("dana.private", "Private#22")
    }

    @Test
    fun demosEmailShowsTheUsername() {
        open(ForgotDetailsActivity.Action.ForgotUsername("Forgot your username?", "A code comes by e-mail"))
        // Selecting tab 1 switches the form from phone number to e-mail, which is where et_email
        // lives.
        view<TabLayout>(R.id.tab_layout).getTabAt(1)!!.select()
        view<EditText>(R.id.et_email).setText("demo@couriers.example")
        view<View>(R.id.btn_next).performClick()
        awaitScreen(ForgotDetailOtpFragment::class.java)
        typeCode(lastSentCode())
        awaitScreen(ShowUsernameFragment::class.java)
        // The expected text is the your_username_is string with "demo" filled in.
        assertEquals(activity.getString(R.string.your_username_is, "demo"), view<TextView>(R.id.tv_username).text.toString())
    }

    @Test
    fun anEmptyNumberCannotBeSentAnUnknownOneOffersSupportAndAnotherCountryCanBePicked() {
        open(ForgotDetailsActivity.Action.ForgotPassword("Forgot your password?", "A code comes by SMS"))
        // Before any input, Next is disabled and the field_cannot_be_empty message already shows.
        assertFalse(view<View>(R.id.btn_next).isEnabled)
        assertEquals(activity.getString(R.string.field_cannot_be_empty), view<TextView>(R.id.tv_error_verification).text.toString())
        view<EditText>(R.id.et_phone_number).setText("821111111")
        view<View>(R.id.btn_next).performClick()
        // no account holds it: support's e-mail and phone are offered, and the call is dialled
        awaitMain { (ShadowDialog.getLatestDialog() as? AlertDialog)?.listView?.count == 2 }
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.let { it.performItemClick(it, 1, 1) }
        // peek leaves the intent in the queue, so the next line can still take it for its
        // assertion.
        awaitMain { shadowOf(activity).peekNextStartedActivity()?.action == Intent.ACTION_DIAL }
        assertEquals("tel:" + activity.getString(R.string.global_abnb_whatsapp_no), shadowOf(activity).nextStartedActivity.data.toString())
        // another country picked in its dialog reaches the form
        view<View>(R.id.et_country).performClick()
        // The support dialog also had two rows, so the isShowing check keeps that earlier,
        // dismissed dialog from satisfying the wait.
        awaitMain { (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing }?.listView?.count == 2 }
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.let { it.performItemClick(it, 1, 1) }
        // Item 1 of the country dialog replaces South Africa with United Kingdom.
        awaitMain { view<EditText>(R.id.et_country).text.toString() == "United Kingdom" }
    }
}
