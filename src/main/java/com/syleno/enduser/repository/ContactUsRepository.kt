package com.syleno.enduser.repository

import com.syleno.enduser.network.requests.contact_us.RequestCallbackReq

/**
 * Requests to the company from its contact-us screen.
 */
interface ContactUsRepository {

    /** Asks the company to call the user back; the server's answer to show. */
    suspend fun requestCallback(request: RequestCallbackReq): String
}
