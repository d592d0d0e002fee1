/*
 * Gson fills the user name, client type id and user id from these snake_case JSON keys.
 */
package com.syleno.enduser.network.apimodel

import com.google.gson.annotations.SerializedName

data class VerifyOtpUsersResponse(
	@field:SerializedName("user_name")
	val userName: String,

	@field:SerializedName("client_type_id")
	val clientTypeId: String,

	@field:SerializedName("user_id")
	val userId: String
)
