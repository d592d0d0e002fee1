/*
 * Describes one camera channel as Gson reads it from JSON: a numeric id, a status code and text,
 * and a url.
 */
package com.syleno.enduser.network.apimodel.vision.events

import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class AvailableCameraChannel(
    @SerializedName("id") val id: Long,
    @SerializedName("statusDesc") val statusDesc: String?,
    @SerializedName("statusID") val statusID: String?,
    @SerializedName("url") val url: String?,
    val image: String?
) : Parcelable
