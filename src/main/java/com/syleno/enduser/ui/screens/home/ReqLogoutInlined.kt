/*
 * Sends the logout request, cancels viewModelScope, sets mLogOut and then calls v7.b with
 * "apisuccess".
 */
package com.syleno.enduser.ui.screens.home

import androidx.lifecycle.viewModelScope
import com.syleno.enduser.ui.base.BaseViewModel
import com.google.android.gms.internal.mlkit_vision_barcode.v7
import kotlinx.coroutines.cancel

internal suspend fun HomeViewModel.reqLogoutInlined(showProgress: Boolean, baseViewModel: BaseViewModel) {
    if (showProgress) {
        baseViewModel.showProgressDialog()
    }
    mHomeRepository.logout()
    if (showProgress) {
        baseViewModel.hideProgressDialog()
    }
    // These lines run only after logout returns. If logout throws, none of them run.
    viewModelScope.cancel(null)
    mLogOut.setValue(true)
    v7.b(mApplication, "logOut", "apisuccess", mapOf("apiName" to "mobile_logout"))
}
