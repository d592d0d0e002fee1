/*
 * Rebuilds the reset-password arguments from a navigation bundle. The account is read under
 * "account" and is null when the bundle lacks it.
 */
package com.syleno.enduser.ui.screens.auth.resetpassword

import android.os.Bundle
import androidx.core.os.BundleCompat
import androidx.navigation.NavArgs
import com.syleno.enduser.data.selectaccount.AccountData

/** The account whose password is reset. */
data class ResetPasswordFragmentArgs(val account: AccountData?) : NavArgs {
    companion object {
        /**
         * Lets Java callers use fromBundle as a static method.
         */
        @JvmStatic
        fun fromBundle(bundle: Bundle) =
            ResetPasswordFragmentArgs(BundleCompat.getParcelable(bundle, "account", AccountData::class.java))
    }
}
