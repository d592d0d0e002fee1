/*
 * Parcelable holder of account name, country and password; @Parcelize generates the parcel code so
 * instances can travel in Bundles.
 */
package com.syleno.enduser.ui.screens.auth.resetpassword

import android.os.Parcelable
import com.syleno.enduser.data.country.Country
import kotlinx.parcelize.Parcelize

@Parcelize
data class LoginData(
    val accountName: String,
    val country: Country,
    val password: String
) : Parcelable
