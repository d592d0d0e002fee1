package com.syleno.enduser.ui.base

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavDirections
import ct.utils.SingleLiveEvent
import kotlinx.coroutines.launch

/**
 * Base of the screens' view models: asks the screen for its progress dialog, hands it errors to show
 * and moves its navigation graph on.
 */
abstract class BaseViewModel : ViewModel() {
    val showProgressEvent = SingleLiveEvent<Unit>()
    val hideProgressEvent = SingleLiveEvent<Unit>()
    val errorEvent = SingleLiveEvent<Throwable>()
    val navigateEvent = SingleLiveEvent<NavDirections>()

    fun showProgressDialog() = showProgressEvent.postValue(Unit)

    fun hideProgressDialog() = hideProgressEvent.postValue(Unit)

    fun sendErrorMessage(error: Throwable) = errorEvent.postValue(error)

    /** Moves the screen's graph along the action [actionId], handing the next screen [args]. */
    fun navigate(actionId: Int, vararg args: Pair<String, Any?>) = navigateEvent.postValue(object : NavDirections {
        override val actionId = actionId
        override val arguments: Bundle = bundleOf(*args)
    })

    /** Runs the request [block] while the progress dialog shows; a failure runs [onError] and is shown. */
    protected fun launchWithProgress(onError: () -> Unit = {}, block: suspend () -> Unit) {
        viewModelScope.launch {
            showProgressDialog()
            try {
                block()
            } catch (e: Throwable) {
                onError()
                sendErrorMessage(e)
            } finally {
                hideProgressDialog()
            }
        }
    }
}
