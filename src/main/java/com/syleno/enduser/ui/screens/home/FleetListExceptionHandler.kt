/*
 * Coroutine exception handler for the fleet list request. It hides the progress dialog when asked
 * and reports the error to the home view model unless it is TripsEmpty or NoInternetExc. It then
 * sets property to false and can also forward the exception to the base view model.
 */
package com.syleno.enduser.ui.screens.home

import com.syleno.enduser.app.common.dependencyinjection.application.service.network.InternalException
import com.syleno.enduser.ui.base.BaseViewModel
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class FleetListExceptionHandler(
        key: CoroutineExceptionHandler.Key,
        private val showProgress: Boolean,
        private val base: BaseViewModel,
        private val showBaseExceptionError: Boolean,
        private val viewModel: HomeViewModel,
) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    final override fun handleException(context: CoroutineContext, exception: Throwable) {
        if (showProgress)
            base.hideProgressDialog()
        // TripsEmpty is matched by type, while NoInternetExc is compared with !=, which goes
        // through equals rather than a type check.
        if (exception !is InternalException.TripsEmpty && exception != InternalException.NoInternetExc) {
            viewModel.sendErrorMessage(exception)
        }
        // This reset runs for every exception, including the two kinds skipped above.
        viewModel.property.setValue(false)
        if (showBaseExceptionError) {
            base.sendErrorMessage(exception)
        }
    }
}
