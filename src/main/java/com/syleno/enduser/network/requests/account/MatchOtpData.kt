/*
 * Holds a single OTP string, which Gson serializes under the key otp.
 */
package com.syleno.enduser.network.requests.account

import com.google.gson.annotations.SerializedName

data class MatchOtpData(
   @SerializedName("otp") val otp: String
)
