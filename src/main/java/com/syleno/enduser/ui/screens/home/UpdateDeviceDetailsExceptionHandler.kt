/*
 * Handles uncaught exceptions from device-detail updates. It hides the progress dialog when
 * showProgress is set and forwards the exception when showBaseExceptionError is set. Unlike the
 * fuel and logout handlers, it holds no HomeViewModel.
 */
package com.syleno.enduser.ui.screens.home

import com.syleno.enduser.ui.base.BaseViewModel
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

class UpdateDeviceDetailsExceptionHandler(
    private val showProgress: Boolean,
    private val baseViewModel: BaseViewModel,
    private val showBaseExceptionError: Boolean,
) : AbstractCoroutineContextElement(CoroutineExceptionHandler),
    CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        if (showProgress) {
            baseViewModel.hideProgressDialog()
        }
        if (showBaseExceptionError) {
            baseViewModel.sendErrorMessage(exception)
        }
    }
}
