/*
 * Gson-mapped network settings: two APN name, username and password sets, two IP and port pairs,
 * and a mode. Every field defaults to null.
 */
package com.syleno.enduser.network.apimodel

import com.google.gson.annotations.SerializedName

data class NFCModel(
        @SerializedName("out_apn1_name")
        var out_apn1_name: String? = null,

        @SerializedName("out_apn1_username")
        var out_apn1_username: String? = null,

        @SerializedName("out_apn1_password")
        var out_apn1_password: String? = null,

        @SerializedName("out_apn2_name")
        var out_apn2_name: String? = null,

        @SerializedName("out_apn2_username")
        var out_apn2_username: String? = null,

        @SerializedName("out_apn2_password")
        var out_apn2_password: String? = null,

        @SerializedName("out_ip1")
        var out_ip1: String? = null,

        @SerializedName("out_ip2")
        var out_ip2: String? = null,

        @SerializedName("out_port1")
        var out_port1: Int? = null,

        @SerializedName("out_port2")
        var out_port2: Int? = null,

        @SerializedName("out_mode")
        var out_mode: Int? = null
)
