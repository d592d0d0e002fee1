/*
 * Gson body carrying only one Long event ID.
 */
package com.syleno.enduser.network.requests.driver_safety_challenge

import com.google.gson.annotations.SerializedName

data class SpinTheWheelReq(
    @SerializedName("event_id")
    val eventId: Long
)
