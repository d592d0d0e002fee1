/*
 * Gson body for one trip update: the timestamps and vehicle id are required strings, while the
 * three client description fields may be null. Every JSON key is snake_case except vehicleId,
 * which stays camelCase.
 */
package com.syleno.enduser.network.requests.trips

import com.google.gson.annotations.SerializedName

data class TripUpdateReq(
    @SerializedName("client_trip_additional_description") val clientTripAdditionalDescription: String?,
    @SerializedName("client_trip_description") val clientTripDescription: String?,
    @SerializedName("client_trip_type_id") val clientTripTypeId: String?,
    @SerializedName("end_ts") val endTs: String,
    @SerializedName("start_ts") val startTs: String,
    @SerializedName("vehicleId") val vehicleId: String
)
