/*
 * Describes one fuelling record as Gson maps it from snake_case JSON: driver, vehicle, quantity
 * and cost, coordinate pairs for the phone, vehicle and fuelling station, and attached files.
 * Every field is nullable, so an absent key arrives as null.
 */
package com.syleno.enduser.network.apimodel.costs

import com.google.gson.annotations.SerializedName

/**
 * No parameter has a default, so Kotlin callers must pass every argument; validated is an Int
 * rather than a Boolean, and fuellingDate stays an unparsed string.
 */
data class FuelCostDetailsResponse(

    @SerializedName("driver_name")
    val driverName: String?,

    @SerializedName("registration") 
    val registration: String?,

    @SerializedName("vehicle_manufacturer") 
    val vehicleManufacturer: String?,

    @SerializedName("vehicle_model") 
    val vehicleModel: String?,

    @SerializedName("quantity") 
    val quantity: Double?,

    @SerializedName("total_value") 
    val totalValue: Double?,

    @SerializedName("currency") 
    val currency: String?,

    @SerializedName("fuelling_date") 
    val fuellingDate: String?,

    @SerializedName("fuel_transaction_type_id") 
    val fuelTransactionTypeId: Int?,

    @SerializedName("supplier") 
    val supplier: String?,

    @SerializedName("validated")
    val validated: Int?,

    @SerializedName("mobile_latitude") 
    val mobileLatitude: Double?,

    @SerializedName("mobile_longitude") 
    val mobileLongitude: Double?,

    @SerializedName("vehicle_latitude") 
    val vehicleLatitude: Double?,

    @SerializedName("vehicle_longitude") 
    val vehicleLongitude: Double?,

    @SerializedName("fuelling_station_latitude") 
    val fuellingStationLatitude: Double?,

    @SerializedName("fuelling_station_longitude") 
    val fuellingStationLongitude: Double?,

    @SerializedName("files")
    val files: List<File>?

){
    /**
     * Each attached file keeps its name and content as strings exactly as sent; nothing here
     * decodes fileData.
     */
    data class File(

        @SerializedName("filename")
        val fileName : String?,

        @SerializedName("filedata")
        val fileData : String?
    )
}
