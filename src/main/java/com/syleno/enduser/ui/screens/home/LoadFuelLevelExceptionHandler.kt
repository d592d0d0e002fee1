/*
 * Handles uncaught exceptions from a fuel-level load. It hides the progress dialog if showProgress
 * is set and always clears the vehicle-detail progress flag on homeViewModel. It passes the
 * exception to baseViewModel only when showBaseExceptionError is true.
 */
package com.syleno.enduser.ui.screens.home

import com.syleno.enduser.ui.base.BaseViewModel
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

/**
 * Because it is keyed by CoroutineExceptionHandler, an instance can be added to a launch context.
 */
class LoadFuelLevelExceptionHandler(
    private val showProgress: Boolean,
    private val baseViewModel: BaseViewModel,
    private val showBaseExceptionError: Boolean,
    private val homeViewModel: HomeViewModel,
) : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        if (showProgress) {
            baseViewModel.hideProgressDialog()
        }
        homeViewModel._detailVehicleProgressVisibility.value = false
        if (showBaseExceptionError) {
            baseViewModel.sendErrorMessage(exception)
        }
    }
}
