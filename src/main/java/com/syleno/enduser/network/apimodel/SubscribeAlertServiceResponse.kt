package com.syleno.enduser.network.apimodel

import q9.b_2

/**
 * The JSON key "status" maps to enabled, which stays null if the key is absent.
 */
data class SubscribeAlertServiceResponse (
    @b_2("status")
    var enabled: Boolean? = null
)
