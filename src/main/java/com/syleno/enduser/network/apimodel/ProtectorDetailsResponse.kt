/*
 * Holds one string, read by Gson from the JSON key Response and empty by default.
 */
package com.syleno.enduser.network.apimodel

data class ProtectorDetailsResponse(
    var Response: String = ""
)
