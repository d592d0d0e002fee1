/*
 * Runs the home screen's marketing campaign repository calls as coroutines in the view model
 * scope, each through the private launcher at the end. The launcher attaches an exception handler,
 * so a thrown repository error reaches an onError callback instead of escaping the launch, and the
 * progress dialog is hidden on both the success and the failure path.
 */
package com.syleno.enduser.ui.screens.home.homeviewmodel_scopes

import androidx.lifecycle.viewModelScope
import com.syleno.enduser.app.common.dependencyinjection.application.service.network.InternalException
import com.syleno.enduser.repository.MarketingRepository
import com.syleno.enduser.ui.base.BaseViewModel
import com.syleno.enduser.ui.screens.home.HomeViewModel
import com.google.android.gms.internal.mlkit_vision_common.r3
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal fun HomeViewModel.fetchMarketingCampaign(marketingRepository: MarketingRepository, oneOffReqHandleConnError: (error: Throwable, requestID: String, requestIsLoad: Boolean) -> Unit) {
    this.baseViewModelScope(
        onError = { error ->
            if (error !is InternalException.NoActiveCampaign) {
                // A NoActiveCampaign error is treated as a normal empty outcome and dropped. Every
                // other failure is reported under this request ID as a non-load request.
                oneOffReqHandleConnError(error, "get_marketing_campaigns", false)
            }
        }, showProgress = false
    ) {
        marketingRepository.fetchMarketingCampaigns()
    }
}

internal fun HomeViewModel.setMarketingCampaignSeen(marketingRepository: MarketingRepository, campaignID: Int) {
    this.baseViewModelScope(
        showBaseExceptionError = false
    ) {
        // No onError is passed, so failures go to the launcher's default handler and no base error
        // message is sent.
        marketingRepository.setCampaignSeen(campaignID)
    }

}

internal fun HomeViewModel.campaignDoNotShowAgain(marketingRepository: MarketingRepository, campaignID: Int, shouldShow: Boolean) {
    this.baseViewModelScope(
        showBaseExceptionError = false
    ) {
        marketingRepository.doNotShowCampaignAgain(campaignID, shouldShow)
    }
}

// Launches in the view model scope; failures go to onError and, if enabled, to the base error message.
private inline fun BaseViewModel.baseViewModelScope(
    showProgress: Boolean = false,
    showBaseExceptionError: Boolean = false,
    crossinline onError: (Throwable) -> Unit = { r3.a(it) },
    crossinline block: suspend CoroutineScope.() -> Unit
) {
    this.viewModelScope.launch(
        CoroutineExceptionHandler { _, exception ->
            if (showProgress) this@baseViewModelScope.hideProgressDialog()
            onError(exception)
            // Runs after onError, so both receive the same exception in that order.
            if (showBaseExceptionError) this@baseViewModelScope.sendErrorMessage(exception)
        }
    ) {
        if (showProgress) this@baseViewModelScope.showProgressDialog()
        block()
        if (showProgress) this@baseViewModelScope.hideProgressDialog()
    }
}
