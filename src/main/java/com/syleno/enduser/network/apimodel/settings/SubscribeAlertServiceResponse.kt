/*
 * Reads the JSON status key into a mutable, nullable enabled flag.
 */
package com.syleno.enduser.network.apimodel.settings

import com.google.gson.annotations.SerializedName

data class SubscribeAlertServiceResponse(
    @SerializedName("status")
    var enabled: Boolean? = null
)
