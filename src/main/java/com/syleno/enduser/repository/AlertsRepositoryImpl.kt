package com.syleno.enduser.repository

import com.syleno.enduser.network.ApiService
import com.syleno.enduser.network.apimodel.Alerts
import com.syleno.enduser.network.call
import com.syleno.enduser.persistency.sharedpreferences.PreferencesManager
import javax.inject.Inject

/**
 * Reads the alerts through the JSON-RPC API.
 */
class AlertsRepositoryImpl @Inject constructor(
    private val apiService: ApiService,
    private val preferencesManager: PreferencesManager
) : AlertsRepository {

    /**
     * One page of alerts, newest first; page 0 is the newest.
     */
    override suspend fun fetchAlerts(page: Int): List<Alerts>? =
        apiService.call("get_alerts", preferencesManager.sessionParams("page" to page))
}
