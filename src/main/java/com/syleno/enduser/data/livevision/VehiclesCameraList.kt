/*
 * Vehicle and terminal details with full CameraListItems plus active camera strings.
 */
package com.syleno.enduser.data.livevision

data class VehiclesCameraList(
    val registration: String,
    val terminal_serial: String,
    val terminal_state: String,
    val hardware_type: String,
    val status: String?,
    var client_vehicle_description : String?,
    val cameras: List<CameraListItems>,
    val active_cameras: List<String>
)
