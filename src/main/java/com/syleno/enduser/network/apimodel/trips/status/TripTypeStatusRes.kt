/*
 * Holds one trip type, pairing its numeric custom id with a description, as Gson maps it from
 * JSON; Parcelable lets it travel in a Bundle.
 */
package com.syleno.enduser.network.apimodel.trips.status

import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class TripTypeStatusRes(
    @SerializedName("client_trip_type_custom_id") val client_trip_type_custom_id: Int,
    @SerializedName("trip_description") val trip_description: String
) : Parcelable
