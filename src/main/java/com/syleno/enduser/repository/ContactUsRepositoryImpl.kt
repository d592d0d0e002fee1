/*
 * Sends the callback request's name, e-mail and phone, added to the session parameters, to the
 * server's request_callback method. It returns the text under the answer's response key.
 */
package com.syleno.enduser.repository

import com.syleno.enduser.network.ApiService
import com.syleno.enduser.network.call
import com.syleno.enduser.network.requests.contact_us.RequestCallbackReq
import com.syleno.enduser.persistency.sharedpreferences.PreferencesManager
import com.google.gson.JsonObject
import javax.inject.Inject

/**
 * The contact-us requests through the JSON-RPC API.
 */
class ContactUsRepositoryImpl @Inject constructor(
    private val apiService: ApiService,
    private val preferencesManager: PreferencesManager
) : ContactUsRepository {

    /**
     * The response member is read as a string, so a missing member or a JsonNull throws instead of
     * giving empty text.
     */
    override suspend fun requestCallback(request: RequestCallbackReq): String =
        apiService.call<JsonObject>(
            "request_callback",
            preferencesManager.sessionParams("name" to request.name, "email" to request.email, "phone" to request.phone)
        )["response"].asString
}
