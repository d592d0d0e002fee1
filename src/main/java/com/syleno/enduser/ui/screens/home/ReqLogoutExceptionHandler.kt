/*
 * Handles uncaught exceptions from the logout request. It hides the progress dialog when
 * showProgress is set and calls v7.b with "apifailed" for mobile_logout. It forwards the exception
 * to baseViewModel only when showBaseExceptionError is true.
 */
package com.syleno.enduser.ui.screens.home

import com.syleno.enduser.ui.base.BaseViewModel
import com.google.android.gms.internal.mlkit_vision_barcode.v7
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

class ReqLogoutExceptionHandler(
    private val showProgress: Boolean,
    private val baseViewModel: BaseViewModel,
    private val showBaseExceptionError: Boolean,
    private val homeViewModel: HomeViewModel,
) : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        if (showProgress) {
            baseViewModel.hideProgressDialog()
        }

        // The arguments match the success call in reqLogoutInlined except for the "apifailed"
        // label.
        v7.b(
            homeViewModel.mApplication,
            "logOut",
            "apifailed",
            mapOf("apiName" to "mobile_logout"),
        )

        if (showBaseExceptionError) {
            baseViewModel.sendErrorMessage(exception)
        }
    }
}
