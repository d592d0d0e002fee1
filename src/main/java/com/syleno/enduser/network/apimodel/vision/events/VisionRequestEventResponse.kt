/*
 * Carries the SUCCESS flag Gson reads from a vision request reply.
 */
package com.syleno.enduser.network.apimodel.vision.events

import com.google.gson.annotations.SerializedName

data class VisionRequestEventResponse(
    @SerializedName("SUCCESS")
    val success: Boolean
)
