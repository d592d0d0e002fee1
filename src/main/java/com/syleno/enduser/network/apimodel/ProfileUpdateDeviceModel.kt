/*
 * Gson-mapped reply to a profile device update that carries only a message.
 */
package com.syleno.enduser.network.apimodel

import com.google.gson.annotations.SerializedName

data class ProfileUpdateDeviceModel(
        @SerializedName("out_message")
        val out_message: String?
) {
    /**
     * Gives the same text a data class toString would generate.
     */
    override fun toString(): String {
        return "ProfileUpdateDeviceModel(out_message=$out_message)"
    }
}
