/*
 * Suspending extension that fetches the activity feed through ApiCallHelper on Dispatchers.IO,
 * optionally behind the progress dialog, and passes a non-null list to activityFeedCount.
 */
package com.syleno.enduser.ui.screens.home

import com.syleno.enduser.network.ApiCallHelper
import com.syleno.enduser.repository.ActivityFeedRepositoryImpl
import kotlinx.coroutines.Dispatchers

@Suppress("NOTHING_TO_INLINE")
internal suspend inline fun HomeViewModel.loadCountsLaunch(showProgress: Boolean) {
    if (showProgress)
        showProgressDialog()
    val repository = (mActivityFeedRepository as ActivityFeedRepositoryImpl)
    val response = ApiCallHelper.execute(Dispatchers.IO) { repository.fetchActivityFeed() }
    if (showProgress)
        hideProgressDialog()
    // Progress is hidden before this null check, so the dialog closes for both a null and a
    // non-null response.
    response?.let { listResponse ->
        mAlertandFeedScoping.activityFeedCount(listResponse)
    }
}
