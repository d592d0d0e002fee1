/*
 * Gson request body carrying a vehicle id and a password hash.
 */
package com.syleno.enduser.network.requests.startPrevent

import com.google.gson.annotations.SerializedName

data class StartPreventSkipOTPReq(
    @SerializedName("vehicleId") val vehicleId: Long,
    @SerializedName("passwordHash") val passwordHash: String
)
