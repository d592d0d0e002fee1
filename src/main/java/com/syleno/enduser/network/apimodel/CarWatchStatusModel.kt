/*
 * Wraps a single nullable state value, mapped from the JSON key "state".
 */
package com.syleno.enduser.network.apimodel

import com.google.gson.annotations.SerializedName

data class CarWatchStatusModel(@SerializedName("state") var state: String? = null)
