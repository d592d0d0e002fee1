/*
 * Subscription status read by Gson: a limit_time string and an optional enabled flag.
 */
package com.syleno.enduser.network.apimodel

import com.google.gson.annotations.SerializedName

data class  GetSubscribeStatusResponse(
    @SerializedName("limit_time")
    var limit_time: String = "",
    
    @SerializedName("enabled")
    var enabled: Boolean? = null
)
