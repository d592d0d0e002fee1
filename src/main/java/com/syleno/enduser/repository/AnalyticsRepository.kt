package com.syleno.enduser.repository

import com.syleno.enduser.app.AppScopes
import com.syleno.enduser.network.ApiService
import com.syleno.enduser.network.call
import com.syleno.enduser.network.requests.analytics.ProcessMarketingAnalyticsReq
import com.google.android.gms.internal.mlkit_vision_common.r3
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch
import javax.inject.Inject

/**
 * Reports the user's taps on marketing pushes to the server.
 */
class AnalyticsRepository @Inject constructor(
    private val apiService: ApiService
) {

    /**
     * Sends the event with the push's token in the background, so the screen that reports it may
     * close at once; a failure is only recorded.
     */
    fun trackEvent(analyticsId: String, pushToken: String?) {
        AppScopes.applicationScope.launch(CoroutineExceptionHandler { _, e -> r3.a(e) }) {
            apiService.call<Any?>("process_marketing_analytics", ProcessMarketingAnalyticsReq(analyticsId, pushToken))
        }
    }
}
