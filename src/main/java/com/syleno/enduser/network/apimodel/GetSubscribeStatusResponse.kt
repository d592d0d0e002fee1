package com.syleno.enduser.network.apimodel

import q9.b_2

/**
 * The limit_time field defaults to empty and enabled defaults to null when the field is absent.
 */
data class  GetSubscribeStatusResponse(
    @b_2("limit_time")
    var limit_time: String = "",
    
    @b_2("enabled")
    var enabled: Boolean? = null
)
