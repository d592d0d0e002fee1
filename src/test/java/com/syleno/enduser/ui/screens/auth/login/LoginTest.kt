/*
 * Tests LoginActivity's form against the TestBackend server. Before each test, openLoginScreen
 * starts the server, loads the countries and opens the activity with the second country chosen.
 * Each test then submits through submitLogin. A successful login is judged by
 * MainApplication.userLoginModel and PreferencesManager; a refused one by the invalid-credentials
 * label, and by the activity not finishing or not starting another screen.
 */
package com.syleno.enduser.ui.screens.auth.login

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.syleno.enduser.MainApplication
import com.syleno.enduser.R
import com.syleno.enduser.activities.PreparingDashboardActivity
import com.syleno.enduser.persistency.sharedpreferences.PreferencesManager
import com.syleno.enduser.testing.awaitMain
import com.syleno.enduser.testing.openLoginScreen
import com.syleno.enduser.testing.submitLogin
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The login job: LoginActivity's login form against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class LoginTest {

    private lateinit var activity: LoginActivity

    @Before
    fun openLogin() {
        activity = openLoginScreen()
    }

    /**
     * Fills in both fields of the activity opened by openLogin and clicks btnLogin.
     */
    private fun logIn(user: String, password: String) = activity.submitLogin(user, password)

    @Test
    fun aUserOfTheServerLogsInAndGoesOnToTheDashboard() {
        logIn("demo", "demo123")
        // The activity finishes only once the server's answer has arrived and it has moved on;
        // after that, the started intent can be read.
        awaitMain { activity.isFinishing }
        assertEquals(PreparingDashboardActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        // demo's id on the server is 101, and the preferences keep it as the string "101".
        assertEquals(101, MainApplication.userLoginModel.userId)
        assertTrue(PreferencesManager.getInstance(activity).isLoggedIn)
        assertEquals("101", PreferencesManager.getInstance(activity).loginModel!!.out_user_id)
    }

    @Test
    fun aWrongPasswordShowsTheInvalidCredentialsMessage() {
        logIn("demo", "wrong")
        val label = activity.findViewById<TextView>(R.id.lblInvalidCredentials)!!
        // The label becomes visible only after the server refuses the password, so it is awaited.
        awaitMain { label.visibility == View.VISIBLE }
        assertEquals(activity.getString(R.string.lbl_invalid_credentials), label.text.toString())
        assertFalse(activity.isFinishing)
        assertFalse(PreferencesManager.getInstance(activity).isLoggedIn)
    }

    @Test
    fun emptyFieldsAreMarkedRequiredAndNothingIsSent() {
        logIn("", "")
        val required = activity.getString(R.string.required)
        assertEquals(required, activity.findViewById<EditText>(R.id.txtUsername)!!.error.toString())
        assertEquals(required, activity.findViewById<EditText>(R.id.txtPassword)!!.error.toString())
        // Empty fields are refused on the spot with no server round trip, so no wait is needed and
        // no activity is started.
        assertNull(shadowOf(activity).nextStartedActivity)
    }
}
