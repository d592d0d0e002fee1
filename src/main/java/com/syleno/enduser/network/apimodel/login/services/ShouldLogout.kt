/*
 * Gson-mapped server reply carrying a message and a flag saying whether the session should end.
 */
package com.syleno.enduser.network.apimodel.login.services

import com.google.gson.annotations.SerializedName

data class ShouldLogout(
    @SerializedName("message")
    val message: String? = "",
    @SerializedName("should_logout")
    val shouldLogout: Boolean? = false
)
