/*
 * Rebuilds the account-picker arguments from a navigation bundle. The list is read under
 * "accounts" and is null when missing.
 */
package com.syleno.enduser.ui.screens.auth.selectaccount

import android.os.Bundle
import androidx.core.os.BundleCompat
import androidx.navigation.NavArgs
import com.syleno.enduser.data.selectaccount.AccountListData

/** The accounts to pick from. */
data class SelectAccountFragmentArgs(val accounts: AccountListData?) : NavArgs {
    companion object {
        /**
         * Lets Java callers use fromBundle as a static method.
         */
        @JvmStatic
        fun fromBundle(bundle: Bundle) =
            SelectAccountFragmentArgs(BundleCompat.getParcelable(bundle, "accounts", AccountListData::class.java))
    }
}
