/*
 * Pairs a vehicle id string with that vehicle's VehiclesCameraList details.
 */
package com.syleno.enduser.data.livevision

data class VehicleLiveVisionItem(
    val vehicleId: String,
    val vehicleInfo : VehiclesCameraList
)
