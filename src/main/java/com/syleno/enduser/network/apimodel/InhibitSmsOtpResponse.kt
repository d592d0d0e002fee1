/*
 * Gson-mapped reply to an inhibit SMS one-time-code request; each field stays null when its key is
 * absent.
 */
package com.syleno.enduser.network.apimodel

import com.google.gson.annotations.SerializedName

class InhibitSmsOtpResponse(
    @SerializedName("out_status")
    var outStatus: String? = null,

    @SerializedName("out_previous")
    var previousMessage: String? = null,

    @SerializedName("out_result")
    var outResult: String? = null,

    @SerializedName("out_message")
    var outMesage: String? = null
)
