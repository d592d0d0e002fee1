/*
 * Coroutine exception handler for the client trip limit request. On any failure it hides the
 * progress dialog if the call showed one, then saves 3 under "clientTripLimit" in the home view
 * model's preferences. It reports the exception through the base view model only when
 * showBaseExceptionError is set.
 */
package com.syleno.enduser.ui.screens.home

import com.syleno.enduser.persistency.sharedpreferences.PreferencesManager
import com.syleno.enduser.ui.base.BaseViewModel
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class ClientTripLimitExceptionHandler(
    key: CoroutineExceptionHandler.Key,
    private val showProgress: Boolean,
    private val base: BaseViewModel,
    private val showBaseExceptionError: Boolean,
    private val viewModel: HomeViewModel
) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {

    /**
     * The fallback value is written whatever showBaseExceptionError holds, so the preference is
     * set even when no error is shown.
     */
    final override fun handleException(context: CoroutineContext, exception: Throwable) {
        if (showProgress) {
            base.hideProgressDialog()
        }
        // Fall back to the default trip limit when the request fails
        PreferencesManager.put(
            viewModel.preferencesManager.sharedPreferences,
            "clientTripLimit",
            3
        )
        if (showBaseExceptionError) {
            base.sendErrorMessage(exception)
        }
    }
}
