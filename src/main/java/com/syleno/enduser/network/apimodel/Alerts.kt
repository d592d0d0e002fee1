/*
 * Holds one alert record as string fields that default to empty. Two read-only vehicle
 * descriptions are looked up from the shared vehicle map by registration.
 */
package com.syleno.enduser.network.apimodel

import com.syleno.enduser.app.datamodel.DataHelper

class Alerts {

    var event_ts: String = ""
    var group_description: String = ""
    var notification_contact: String = ""
    var notification_msg: String = ""
    var registration: String = ""
    var state_colour: String = ""
    var status: String = ""
    var status_description: String = ""
    var trigger_description: String = ""
    var trigger_description2: String = ""

    var out_result: String = ""
    var out_message: String = ""
    var out_error_code: String = ""

    /**
     * Computed once, on first read, and then cached. It uses the registration at that moment, so
     * later changes are ignored. An unmatched registration or a null description gives an empty
     * string.
     */
    val out_vehicle_description: String by lazy{
        DataHelper.instance.mVehicleListHashMap.get(registration)?.vehicleDescription ?: ""

    }

    val out_client_vehicle_description: String by lazy{
        DataHelper.instance.mVehicleListHashMap.get(registration)?.clientVehicleDescription ?: ""

    }
}
