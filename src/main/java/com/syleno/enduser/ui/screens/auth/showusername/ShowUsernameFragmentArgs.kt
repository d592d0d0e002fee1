/*
 * Rebuilds the username screen's argument from the bundle key "argsObject" and names the screen's
 * one navigation action.
 */
package com.syleno.enduser.ui.screens.auth.showusername

import android.os.Bundle
import androidx.core.os.BundleCompat
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavArgs
import androidx.navigation.NavDirections
import com.syleno.enduser.data.selectaccount.AccountData
import com.syleno.fleet.R

/** The account whose username is shown. */
data class ShowUsernameFragmentArgs(val argsObject: AccountData) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle) =
            ShowUsernameFragmentArgs(BundleCompat.getParcelable(bundle, "argsObject", AccountData::class.java)!!)
    }
}

object ShowUsernameFragmentDirections {
    /**
     * ActionOnlyNavDirections carries no arguments, only the action id.
     */
    fun showUsernameToForgotPassword(): NavDirections = ActionOnlyNavDirections(R.id.showUsernameToForgotPassword)
}
