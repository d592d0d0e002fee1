/*
 * Holds one vehicle's server reply: fuel readings, driver text, the result status, and optional
 * electric data and action entries. Gson fills each top-level field from its out_ key, and builds
 * the nested EVData, Actions and ActionInputState objects from their own JSON objects.
 */
package com.syleno.enduser.network.apimodel

import com.google.gson.annotations.SerializedName

class VehicleDetailsFetch(
    @SerializedName("out_fuel_level")
    var outFuelLevel: String? = "",
    @SerializedName("out_vehicle_id")
    var outVehicleId: Long? = 0L,
    @SerializedName("out_fuel_capacity")
    var out_fuel_capacity: Int? = 0,
    @SerializedName("out_fuel_raw")
    var out_fuel_raw: String? = null,
    @SerializedName("out_client_driver_description")
    var outClientDriverDescription: String? = "",
    @SerializedName("out_result")
    var outResult: String? = "",
    @SerializedName("out_message")
    var outMessage: Any? = Any(),
    @SerializedName("out_error_code")
    var outErrorCode: Any? = Any(),

    @SerializedName("out_is_electric") var outIsElectric: Boolean? = false,
    @SerializedName("ev_data") val evData: EVData? = null,
    @SerializedName("actions") var actions: Actions? = null

) {
    class Actions(
        @SerializedName("actionsInputState1") var actionInputState1: List<ActionInputState>?
    ) {
        /**
         * With no SerializedName here, the JSON keys must match icon, description and sourceType
         * exactly.
         */
        class ActionInputState(
            var icon: String? = null,
            var description: String? = "",
            var sourceType: String? = ""
        )
    }

    data class EVData(
        @SerializedName("remaining_battery") val remainingBattery: Double? = null,
        @SerializedName("distance_left_km") val distanceLeftKm: Double? = null,
        @SerializedName("state") val state: Int? = null
    )

}
