/*
 * Gson fills enabled from the JSON key status; enabled stays null if that key is missing.
 */
package com.syleno.enduser.network.apimodel

import com.google.gson.annotations.SerializedName

data class SubscribeAlertServiceResponse (
    @SerializedName("status")
    var enabled: Boolean? = null
)
