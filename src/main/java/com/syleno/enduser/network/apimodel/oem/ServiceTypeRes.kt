/*
 * Pairs a service type's Int id with its text description, mapped from JSON.
 */
package com.syleno.enduser.network.apimodel.oem

import com.google.gson.annotations.SerializedName

data class ServiceTypeRes(@SerializedName("description")
                         val description: String,
                          @SerializedName("service_type_id")
                         val serviceTypeId: Int)
