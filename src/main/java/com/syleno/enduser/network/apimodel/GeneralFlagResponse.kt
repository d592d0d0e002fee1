/*
 * Maps a success flag from either the SUCCESS or the success key.
 */
package com.syleno.enduser.network.apimodel

import com.google.gson.annotations.SerializedName

data class GeneralFlagResponse(
   @SerializedName(value = "SUCCESS", alternate = ["success"]) val success: Boolean
)
