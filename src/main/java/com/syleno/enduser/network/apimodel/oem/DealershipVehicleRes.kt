/*
 * Gson-mapped vehicle offered by a dealership, with availability and test-drive flags.
 */
package com.syleno.enduser.network.apimodel.oem

import com.google.gson.annotations.SerializedName

/**
 * Its id is a Long while dealershipId is an Int, and year is kept as a string. Unlike
 * DealerShipRes, it is not Serializable.
 */
data class DealershipVehicleRes(
    @SerializedName("brand")
    val brand: String,
    @SerializedName("dealership_id")
    val dealershipId: Int,
    @SerializedName("dealership_vehicle_id")
    val dealershipVehicleId: Long,
    @SerializedName("is_available")
    val isAvailable: Boolean,
    @SerializedName("is_test_drivable")
    val isTestDrivable: Boolean,
    @SerializedName("model")
    val model: String,
    @SerializedName("year")
    val year: String
)
