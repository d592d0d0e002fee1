package com.syleno.enduser.repository

import com.syleno.enduser.network.ApiService
import com.syleno.enduser.network.apimodel.ActivityFeedResponse
import com.syleno.enduser.network.call
import com.syleno.enduser.persistency.sharedpreferences.PreferencesManager
import javax.inject.Inject

/**
 * Reads the activity feed through the JSON-RPC API.
 */
class ActivityFeedRepositoryImpl @Inject constructor(
    private val apiService: ApiService,
    private val preferencesManager: PreferencesManager
) : ActivityFeedRepository {

    /**
     * The latest activity of each vehicle.
     */
    suspend fun fetchActivityFeed(): List<ActivityFeedResponse>? =
        apiService.call("get_activity_feed", preferencesManager.sessionParams())
}
