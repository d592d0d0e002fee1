/*
 * Suspending extension that fetches alerts with argument 0 from the alerts repository, toggles the
 * progress dialog when asked, and passes a non-null result to alertCount.
 */
package com.syleno.enduser.ui.screens.home

import com.syleno.enduser.repository.AlertsRepositoryImpl

@Suppress("NOTHING_TO_INLINE")
internal suspend inline fun HomeViewModel.loadCountsAlertsLaunch(showProgress: Boolean) {
    if (showProgress)
        showProgressDialog()
    val repository = (mAlertsRepository as AlertsRepositoryImpl)
    // Unlike the other loaders, this call does not go through ApiCallHelper.execute with
    // Dispatchers.IO.
    val response = repository.fetchAlerts(0)
    if (showProgress)
        hideProgressDialog()
    response?.let { listResponse ->
        mAlertandFeedScoping.alertCount(listResponse)
    }
}
