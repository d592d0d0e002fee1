package com.syleno.enduser.network.requests.account

import android.util.Base64
import com.syleno.enduser.data.country.Country
import com.syleno.enduser.security.SecurityUtils
import com.google.gson.JsonObject

/**
 * Network Reset Password request data.
 */
data class ResetPasswordData(
    val userId: String,
    val newPassword: String,
    val country: Country,
) {

    /**
     * To Json request data.
     */
    fun toJsonObject() = JsonObject().apply {
        addProperty("user_id", userId)
        addProperty("dbUrl", country.dbUrl)
        // toByteArray uses UTF-8, so the bytes are the UTF-8 form of the SecurityUtils.SHA1 result.
        val encodedNewPassword = SecurityUtils.SHA1(newPassword).toByteArray()
        // Base64.DEFAULT wraps long output with line breaks and ends with a newline, so the sent
        // value can hold line feeds.
        val base64EncodePassword = Base64.encodeToString(encodedNewPassword, Base64.DEFAULT)
        addProperty("password", base64EncodePassword)
    }
}
