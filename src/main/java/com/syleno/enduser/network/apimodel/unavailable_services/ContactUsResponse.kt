/*
 * Wraps the single contact string that Gson reads from JSON, made Parcelable so it can pass
 * between screens.
 */
package com.syleno.enduser.network.apimodel.unavailable_services

import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class ContactUsResponse(
    @SerializedName("contact")
    val contact: String,
) : Parcelable
