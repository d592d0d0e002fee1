package com.syleno.enduser.ui.screens.auth.forgotdetailotp

import android.os.Bundle
import androidx.core.os.BundleCompat
import androidx.navigation.NavArgs
import com.syleno.enduser.network.requests.account.RequestOtpData

/** The code screen's arguments: where the code was sent, or else the subtitle to show. */
data class ForgotDetailOtpArgs(val otpRequestData: RequestOtpData?, val subtitle: String?) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle) = ForgotDetailOtpArgs(
            BundleCompat.getParcelable(bundle, "otpRequestData", RequestOtpData::class.java),
            bundle.getString("subtitle")
        )
    }
}
