/*
 * Sends the auth token as device details and then compares the new FCM token with the stored one.
 * Only when they differ does it start a separate, unawaited coroutine that fetches device details.
 * The new token is stored right away, before that fetch finishes.
 */
package com.syleno.enduser.ui.screens.home

import androidx.lifecycle.viewModelScope

import com.syleno.enduser.network.ApiCallHelper
import com.syleno.enduser.repository.HomeRepositoryImpl
import com.syleno.enduser.ui.base.BaseViewModel
import com.google.android.gms.internal.mlkit_vision_common.r3

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class UpdateDeviceDetailsLaunch constructor(
    private val showProgress: Boolean = false,
    private val baseViewModel: BaseViewModel,
    private val homeViewModel: HomeViewModel,
    private val token: String,
    private val fcmToken: String?
) {

    suspend fun run() {
        if (showProgress) baseViewModel.showProgressDialog()
        val response = ApiCallHelper.execute(
            Dispatchers.IO,
            request = { (homeViewModel.mHomeRepository as HomeRepositoryImpl).updateDeviceDetails(token) }
        )
        if (showProgress) baseViewModel.hideProgressDialog()

        // fetch device details only when stored token is not same as newly received token
        if (homeViewModel.preferencesManager.fcmToken != fcmToken) {
            homeViewModel.viewModelScope.launch(CoroutineExceptionHandler { _, throwable ->
                if (false) homeViewModel.hideProgressDialog()
                if (false) homeViewModel.sendErrorMessage(throwable)
            }) {
                if (false) homeViewModel.showProgressDialog()
                // A failure goes to r3.a and yields null instead of throwing.
                val response = ApiCallHelper.executeWithErrorHandler(
                    Dispatchers.IO,
                    request = { (homeViewModel.mHomeRepository as HomeRepositoryImpl).fetchDeviceDetails() },
                    failureHandler = { r3.a(it); null }
                )
                if (false) homeViewModel.hideProgressDialog()
            }
        }
        homeViewModel.preferencesManager.fcmToken = fcmToken ?: ""
    }

}
