package com.syleno.enduser.ui.base

import androidx.lifecycle.ViewModel
import ct.utils.SingleLiveEvent

/** Base of the screens' view models: asks the screen for its progress dialog and hands it errors to show. */
abstract class BaseViewModel : ViewModel() {
    val showProgressEvent = SingleLiveEvent<Unit>()
    val hideProgressEvent = SingleLiveEvent<Unit>()
    val errorEvent = SingleLiveEvent<Throwable>()

    fun showProgressDialog() = showProgressEvent.postValue(Unit)

    fun hideProgressDialog() = hideProgressEvent.postValue(Unit)

    fun sendErrorMessage(error: Throwable) = errorEvent.postValue(error)
}
