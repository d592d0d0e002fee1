/*
 * Suspending extension that loads the client trip limit from the home repository on
 * Dispatchers.IO, optionally behind the progress dialog. On success it saves the first entry's
 * months under "clientTripLimit" and passes the same value to setClientTripLimit.
 */
package com.syleno.enduser.ui.screens.home

import com.syleno.enduser.network.ApiCallHelper
import com.syleno.enduser.persistency.sharedpreferences.PreferencesManager
import com.syleno.enduser.repository.HomeRepositoryImpl
import kotlinx.coroutines.Dispatchers

@Suppress("NOTHING_TO_INLINE")
internal suspend inline fun HomeViewModel.loadClientTripLimitLaunch(showProgress: Boolean) {
    if (showProgress)
        showProgressDialog()
    val repository = (mHomeRepository as HomeRepositoryImpl)
    val response = ApiCallHelper.execute(Dispatchers.IO) { repository.fetchClientTripLimit() }
    if (showProgress)
        hideProgressDialog()
    response?.let {
        // Only index 0 is read. A null first entry leaves both the preference and the view model
        // unchanged.
        val listData = response[0]
        listData?.let {
            val months = listData.months
            PreferencesManager.put(
                preferencesManager.sharedPreferences,
                "clientTripLimit",
                months
            )
            setClientTripLimit(months)
        }
    }
}
