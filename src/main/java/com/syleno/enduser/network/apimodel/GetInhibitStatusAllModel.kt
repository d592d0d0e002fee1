/*
 * Gson-mapped row of an inhibit status response for one vehicle, with descriptions resolved lazily
 * from DataHelper's cached vehicle map keyed by registration. @Keep stops shrinking tools from
 * renaming or removing the class.
 */
package com.syleno.enduser.network.apimodel

import androidx.annotation.Keep
import com.syleno.enduser.app.datamodel.DataHelper
import com.syleno.enduser.data.fleet.FleetList
import com.google.gson.annotations.SerializedName

@Keep
class GetInhibitStatusAllModel {
    @SerializedName("out_status")
    var outStatus: String? = null

    @SerializedName("out_vehicle_id")
    var outVehicleId: Long? = null

    @SerializedName("out_registration")
    var outRegistration: String? = null

    // Looked up once from the cached vehicle list by registration
    val vehicleDesc: String by lazy {
        (DataHelper.instance.mVehicleListHashMap[outRegistration] as FleetList?)?.run {
            vehicleDescription ?: ""
        } ?: ""
    }

    /**
     * Lazy, so the first read fixes the value; a later change to outRegistration or the map is not
     * reflected.
     */
    val clientVehicleDesc: String by lazy {
        (DataHelper.instance.mVehicleListHashMap[outRegistration] as FleetList?)?.run {
            clientVehicleDescription ?: ""
        } ?: ""
    }

    /**
     * Has no SerializedName, so Gson matches it only by its field name.
     */
    var loading = false

    @SerializedName("out_ignition")
    var out_ignition: Int? = null
}
