/*
 * Gson body identifying one document line by Long ID.
 */
package com.syleno.enduser.network.requests.costs

import com.google.gson.annotations.SerializedName

data class FuelCostDetailsReq(
    @SerializedName("document_line_id")
    val documentLineId: Long
)
