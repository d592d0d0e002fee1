/*
 * Registers a user through SignUpActivity against the TestBackend server. register opens the
 * splash screen so the country list gets loaded, fills in the form fragment, and agrees to the
 * disclaimer. It returns the screen together with the MaterialDialog that shows the server's
 * answer. The test registers the same username twice in one run, so the server answers the second
 * request with its already-registered message.
 */
package com.syleno.enduser.ui.screens.auth.signup

import android.content.DialogInterface
import android.widget.EditText
import android.widget.Spinner
import androidx.appcompat.app.AlertDialog
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.syleno.enduser.R
import com.syleno.enduser.testing.TestBackend
import com.syleno.enduser.testing.awaitMain
import com.syleno.enduser.ui.screens.splash.SplashScreenActivity
import com.syleno.enduser.utils.ListHelpers
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** Sign-up: the registration form, once its disclaimer is agreed, is sent to the server and its answer shown. */
@RunWith(RobolectricTestRunner::class)
class SignUpTest {

    @Before
    fun server() = TestBackend.start()

    /**
     * The second value of the pair is the answer dialog; callers wait on its state themselves,
     * because it can show before its content is filled in.
     */
    private fun register(username: String): Pair<SignUpActivity, MaterialDialog> {
        // The app's start (the splash) loads the countries that the form's country list offers
        Robolectric.buildActivity(SplashScreenActivity::class.java).setup()
        awaitMain { ListHelpers.getCountries() != null }
        val screen = Robolectric.buildActivity(SignUpActivity::class.java).setup().get()
        // The form is the first fragment in the activity's manager, and setup() has already
        // created its view, so requireView succeeds.
        val form = screen.supportFragmentManager.fragments.first().requireView()
        form.findViewById<EditText>(R.id.txtFirstName)!!.setText("Sipho")
        form.findViewById<EditText>(R.id.txtLastName)!!.setText("Dlamini")
        form.findViewById<EditText>(R.id.txtRegisterUsername)!!.setText(username)
        form.findViewById<EditText>(R.id.txtEmail)!!.setText("sipho@field.example")
        form.findViewById<EditText>(R.id.txtMobile)!!.setText("0827654321")
        // Position 0 chooses the first of the countries loaded by the splash screen.
        form.findViewById<Spinner>(R.id.txtCountry)!!.setSelection(0)
        form.findViewById<android.view.View>(R.id.btnRegister)!!.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The disclaimer AlertDialog is still the latest dialog until the server answers, so the
        // wait is on the MaterialDialog type.
        awaitMain { ShadowDialog.getLatestDialog() is MaterialDialog }
        return screen to ShadowDialog.getLatestDialog() as MaterialDialog
    }

    @Test
    fun aFleetUsersRegistrationIsAcceptedOnceAndThenRefused() {
        val (screen, done) = register("fleet2")
        // An accepted registration shows its answer in a custom view.
        awaitMain { done.isShowing && done.customView != null }
        // its OK ends the sign-up screen
        done.getActionButton(DialogAction.POSITIVE).performClick()
        awaitMain { screen.isFinishing }
        // The second attempt with fleet2 is expected to show the answer_already_registered text as
        // the dialog's plain content.
        register("fleet2").second.let { awaitMain { it.isShowing && it.contentView?.text.toString() == it.context.getString(R.string.answer_already_registered) } }
    }
}
