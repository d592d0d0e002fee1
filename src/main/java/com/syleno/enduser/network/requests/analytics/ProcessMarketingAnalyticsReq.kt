/*
 * Gson request body carrying an analytics ID and an optional push token.
 */
package com.syleno.enduser.network.requests.analytics

import com.google.gson.annotations.SerializedName

data class ProcessMarketingAnalyticsReq(
    @SerializedName("analyticsID")
    val analyticsId: String,
    @SerializedName("pushToken")
    val pushToken: String? = null
)
