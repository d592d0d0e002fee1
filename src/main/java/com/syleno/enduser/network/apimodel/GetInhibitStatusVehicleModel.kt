/*
 * Gson-mapped inhibit status of one vehicle; outActive fills only from the exact key shown.
 */
package com.syleno.enduser.network.apimodel

import com.google.gson.annotations.SerializedName

data class GetInhibitStatusVehicleModel(
        @SerializedName("out_status")
        val outStatus: String? = null,

        @SerializedName("out_start_ihhibit_active")
        var outActive: String? = null
)
