/*
 * Holds the id of an active source, left null when the JSON omits it or sends null.
 */
package com.syleno.enduser.network.apimodel.vision.events

import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class ActiveSource(
    @SerializedName("id") val id: String?
) : Parcelable
