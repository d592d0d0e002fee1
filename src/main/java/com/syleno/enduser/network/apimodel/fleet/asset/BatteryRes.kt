/*
 * Holds a tracker's battery state: a nullable percentage read from prc and a nullable charge
 * value.
 */
package com.syleno.enduser.network.apimodel.fleet.asset

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class BatteryRes(
    @SerializedName("prc")
    val batteryPercentage: Float?,
    @SerializedName("charge")
    val charge: Int?
) {

}
