package com.syleno.enduser.ui.screens.features.feedback_survey

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.syleno.enduser.app.common.dependencyinjection.application.service.network.InternalException
import com.syleno.enduser.network.apimodel.survey.SurveyAnswer
import com.syleno.enduser.network.apimodel.survey.SurveyQuestion
import com.syleno.enduser.network.apimodel.survey.SurveySubmitReq
import com.syleno.enduser.repository.SurveyRepository
import com.syleno.enduser.ui.base.BaseViewModel
import ct.utils.SingleLiveEvent
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

/** The feedback survey: its questions (handed in, or read from the server) and the answers sent. */
@HiltViewModel
class GiveUsFeedbackViewModel @Inject constructor(
    private val surveyRepository: SurveyRepository
) : BaseViewModel() {

    private val _questions = MutableLiveData<List<SurveyQuestion>>()
    val questions: LiveData<List<SurveyQuestion>> = _questions

    /** The user has answered the survey before. */
    val alreadyAnswered = SingleLiveEvent<Unit>()

    /** The answers were sent. */
    val submitted = SingleLiveEvent<Unit>()

    /** Shows [handedIn], or the server's questions when none were handed in. */
    fun start(handedIn: List<SurveyQuestion>?) {
        if (_questions.value != null) return
        if (handedIn != null) {
            _questions.value = handedIn
            return
        }
        launchWithProgress {
            try {
                _questions.value = surveyRepository.resolveSurveyQuestions().orEmpty()
            } catch (e: InternalException.SurveyAlreadySubmited) {
                alreadyAnswered.setValue(Unit)
            }
        }
    }

    fun submit(answers: List<SurveyAnswer>) = launchWithProgress {
        surveyRepository.submitSurvey(SurveySubmitReq(answers))
        submitted.setValue(Unit)
    }
}
