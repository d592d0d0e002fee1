/*
 * Gson model for one fuel cost line, where each property is filled from the JSON key named in its
 * SerializedName annotation.
 */
package com.syleno.enduser.network.apimodel.costs

import com.google.gson.annotations.SerializedName

/**
 * Only documentLineId is declared non-null, so callers must handle every other field being
 * missing, and fuellingDate is kept as an unparsed string.
 */
data class FuelCostResponse(
    @SerializedName("document_line_id")
    val documentLineId: Long,
    @SerializedName("driver_name")
    val driverName: String?,
    @SerializedName("registration")
    val registration: String?,
    @SerializedName("manufacturer")
    val manufacturer: String?,
    @SerializedName("model")
    val model: String?,
    @SerializedName("fuel_transaction_type_id")
    val fuelTransactionTypeId: Int?,
    @SerializedName("fuelling_date")
    val fuellingDate: String?,
    @SerializedName("quantity")
    val quantity: Double?,
    @SerializedName("total_value")
    val totalValue: Double?,
    @SerializedName("currency")
    val currency: String?,
    @SerializedName("supplier")
    val supplier: String?,
    @SerializedName("validated")
    val validated: Boolean?
)
