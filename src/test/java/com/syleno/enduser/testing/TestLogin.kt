package com.syleno.enduser.testing

import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.Spinner
import com.syleno.enduser.R
import com.syleno.enduser.app.datamodel.DataHelper
import com.syleno.enduser.models.Events
import com.syleno.enduser.persistency.sharedpreferences.PreferencesManager
import com.syleno.enduser.ui.screens.auth.login.LoginActivity
import com.syleno.enduser.utils.ListHelpers
import de.greenrobot.event.EventBus
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** The app's login screen, with the stand-in's countries loaded and the second one chosen. */
fun openLoginScreen(): LoginActivity {
    TestBackend.start()
    ListHelpers.updateCountryList(null, false)
    awaitMain { ListHelpers.getCountries() != null }
    val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
    activity.findViewById<Spinner>(R.id.txtCountry)!!.setSelection(1)
    shadowOf(Looper.getMainLooper()).idle()
    return activity
}

/** Types [user] and [password] into the login form and taps the login button. */
fun LoginActivity.submitLogin(user: String, password: String) {
    findViewById<EditText>(R.id.txtUsername)!!.setText(user)
    findViewById<EditText>(R.id.txtPassword)!!.setText(password)
    findViewById<View>(R.id.btnLogin)!!.performClick()
}

/** Logs [user] in through the app's login screen against the stand-in, as a user does. */
fun logInThroughLoginScreen(user: String, password: String) {
    // as in a new process: no fleet load of an earlier test's login left in flight (it would stand in for this one's), no word of
    // its fleet, and the home map on the vehicles
    ListHelpers::class.java.getDeclaredField("getVehicleListAsyncTask").apply { isAccessible = true }.set(null, null)
    EventBus.getDefault().removeStickyEvent(Events.VehiclesLoaded::class.java)
    DataHelper.instance.setFleetType(DataHelper.FleetType.VEHICLE)
    val activity = openLoginScreen()
    activity.submitLogin(user, password)
    awaitMain { PreferencesManager.getInstance(activity).isLoggedIn }
    shadowOf(activity.application).clearNextStartedActivities()
}
