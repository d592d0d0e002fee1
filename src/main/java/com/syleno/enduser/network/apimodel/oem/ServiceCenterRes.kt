/*
 * Holds one service center entry as Gson reads it from JSON, with each SerializedName key, such as
 * the snake_case created_ts or the camelCase distanceToYourPosition, bound to a Kotlin property.
 */
package com.syleno.enduser.network.apimodel.oem

import com.google.gson.annotations.SerializedName

/**
 * Coordinates, distance and creation time are typed String, not numbers, so any calculation or
 * sorting on them needs parsing first; only the two ids are Int.
 */
data class ServiceCenterRes(@SerializedName("address")
                            val address: String,
                            @SerializedName("created_ts")
                            val createdTs: String,
                            @SerializedName("distanceToYourPosition")
                            val distanceToYourPosition: String,
                            @SerializedName("email")
                            val email: String,
                            @SerializedName("latitude")
                            val latitude: String,
                            @SerializedName("longitude")
                            val longitude: String,
                            @SerializedName("oem_id")
                            val oemId: Int,
                            @SerializedName("phone")
                            val phone: String,
                            @SerializedName("service_center_id")
                            val serviceCenterId: Int,
                            @SerializedName("service_center_name")
                            val serviceCenterName: String
)
