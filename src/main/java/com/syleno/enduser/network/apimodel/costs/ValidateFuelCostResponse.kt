/*
 * Gson model pairing a document line id with its validated flag, both declared non-null.
 */
package com.syleno.enduser.network.apimodel.costs

import com.google.gson.annotations.SerializedName

data class ValidateFuelCostResponse(
    @SerializedName("document_line_id")
    val documentLineId: Long,
    @SerializedName("validated")
    val validated: Boolean
)
