/*
 * Carries a vehicle's registration, id, guard state and ignition as nullable JSON-mapped fields.
 * It also holds an unmapped watch state and header flag, and lazily looks up descriptions from the
 * shared vehicle list.
 */
package com.syleno.enduser.network.apimodel

import com.syleno.enduser.app.datamodel.DataHelper
import com.google.gson.annotations.SerializedName

class CarWatchVehicleModel {

    @SerializedName("out_registration")
    var outRegistration: String? = null

    @SerializedName("out_vehicle_id")
    var outVehicleId: Long? = null

    @SerializedName("out_carguard_state")
    var carGuardState: String? = null

    @SerializedName("out_ignition")
    var outIgnition: String? = null

    /**
     * These two fields have no serialized name and are set locally.
     */
    var watchState: String? = null
    var mIsHeader: Boolean? = false

    /**
     * Cached on first access using outRegistration at that time. An unmatched key or a null
     * description yields "".
     */
    val vehicleDesc by lazy{
            DataHelper.instance.mVehicleListHashMap.get(outRegistration)?.vehicleDescription ?: ""
        }

     val clientVehicleDesc by lazy{
         DataHelper.instance.mVehicleListHashMap.get(outRegistration)?.clientVehicleDescription ?: ""
    }
}
