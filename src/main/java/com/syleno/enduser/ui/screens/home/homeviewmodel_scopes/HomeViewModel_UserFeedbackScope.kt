/*
 * Loads survey questions through the repository in the view model's scope and posts them as a
 * UserFeedbackVM on the given live data, with a progress dialog around the call. Failures go to an
 * exception handler that hides the dialog, then either clears the state or reports the error. The
 * reset function posts the same empty state.
 */
package com.syleno.enduser.ui.screens.home.homeviewmodel_scopes

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.syleno.enduser.app.common.dependencyinjection.application.service.network.InternalException
import com.syleno.enduser.repository.SurveyRepository
import com.syleno.enduser.ui.screens.home.HomeViewModel
import com.syleno.enduser.ui.screens.home.view_models_controlers.UserFeedbackVM
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch

fun HomeViewModel.requestUserFeedbackExt(
    mSurveyRepository: SurveyRepository,
    _userFeedbackVM: MutableLiveData<UserFeedbackVM>
) {
    val showProgress = true
    val showBaseExceptionError = false

    // Runs when the launched block throws, so the dialog is hidden here because the success path
    // never reaches its own hide call.
    val networkHandler = CoroutineExceptionHandler { _, exception ->
        if (showProgress) {
            hideProgressDialog()
        }

        // An already submitted survey clears the feedback state instead of reporting an error
        if (exception is InternalException.SurveyAlreadySubmited) {
            _userFeedbackVM.postValue(UserFeedbackVM(null))
        } else {
            sendErrorMessage(exception)
        }

        if (showBaseExceptionError) {
            sendErrorMessage(exception)
        }
    }

    viewModelScope.launch(networkHandler) {
        if (showProgress) {
            showProgressDialog()
        }

        val result = mSurveyRepository
            .resolveSurveyQuestions()

        if (showProgress) {
            hideProgressDialog()
        }

        _userFeedbackVM.postValue(UserFeedbackVM(result))
    }
}

fun resetUserFeedbackVMExt(
    _userFeedbackVM: MutableLiveData<UserFeedbackVM>
) {
    // Posts the same empty state as the already-submitted survey case.
    _userFeedbackVM.postValue(UserFeedbackVM(null))
}
