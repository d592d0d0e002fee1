/*
 * Gson body pairing a document line ID with validated as a JSON boolean.
 */
package com.syleno.enduser.network.requests.costs

import com.google.gson.annotations.SerializedName

data class ValidateFuelCostReq(
    @SerializedName("document_line_id")
    val documentLineId: Long,
    @SerializedName("validated")
    val validated: Boolean
)
