/*
 * Coroutine exception handler for the alert count request. It hides the progress dialog if one was
 * shown and blanks the alert count text. It forwards the exception to the base view model only
 * when showBaseExceptionError is set.
 */
package com.syleno.enduser.ui.screens.home

import com.syleno.enduser.ui.base.BaseViewModel
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class LoadCountsAlertsExceptionHandler(
    key: CoroutineExceptionHandler.Key,
    private val showProgress: Boolean,
    private val base: BaseViewModel,
    private val showBaseExceptionError: Boolean,
    private val viewModel: HomeViewModel
) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {

    final override fun handleException(context: CoroutineContext, exception: Throwable) {
        if (showProgress) {
            base.hideProgressDialog()
        }
        // An empty string replaces the previous count, so a failed load shows no stale number.
        viewModel.mAlertandFeedScoping.txtCountAlerts.setValue("")
        if (showBaseExceptionError) {
            base.sendErrorMessage(exception)
        }
    }
}
