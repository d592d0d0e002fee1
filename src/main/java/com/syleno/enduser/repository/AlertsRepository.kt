package com.syleno.enduser.repository

import com.syleno.enduser.network.apimodel.Alerts

/**
 * The user's vehicle alerts.
 */
interface AlertsRepository {

    /** One page of alerts, newest first; page 0 is the newest. */
    suspend fun fetchAlerts(page: Int): List<Alerts>?
}
