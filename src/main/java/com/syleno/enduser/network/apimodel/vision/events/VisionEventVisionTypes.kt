/*
 * Pairs a terminal event type id with its optional description, mapped from JSON by Gson.
 */
package com.syleno.enduser.network.apimodel.vision.events

import com.google.gson.annotations.SerializedName

data class VisionEventVisionTypes(
    @SerializedName("description") val description: String?,
    @SerializedName("terminal_event_type_id") val terminalEventTypeId: Int
)
