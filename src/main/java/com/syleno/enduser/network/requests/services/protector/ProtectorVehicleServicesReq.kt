/*
 * Carries only a vehicle ID, which Gson serializes under the vehicleID key.
 */
package com.syleno.enduser.network.requests.services.protector

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class ProtectorVehicleServicesReq(
    @SerializedName("vehicleID") val vehicleID: Long
)
