/*
 * Coroutine exception handler for the activity feed count request. It hides the progress dialog if
 * shown and blanks the feed count text. It reports the exception through the base view model only
 * when showBaseExceptionError is set.
 */
package com.syleno.enduser.ui.screens.home

import com.syleno.enduser.ui.base.BaseViewModel
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class LoadCountsExceptionHandler(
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
        // The feed count is cleared whatever showBaseExceptionError holds, so it resets whether or
        // not an error is shown.
        viewModel.mAlertandFeedScoping.txtCountFeeds.setValue("")
        if (showBaseExceptionError) {
            base.sendErrorMessage(exception)
        }
    }
}
