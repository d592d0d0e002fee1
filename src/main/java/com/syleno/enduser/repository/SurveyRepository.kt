package com.syleno.enduser.repository

import com.syleno.enduser.network.apimodel.survey.SurveyQuestion
import com.syleno.enduser.network.apimodel.survey.SurveySubmitReq

/**
 * The user-feedback survey.
 */
interface SurveyRepository {

    /**
     * The survey's questions; InternalException.SurveyAlreadySubmited when the user has answered
     * it already.
     */
    suspend fun resolveSurveyQuestions(): List<SurveyQuestion>?

    /** Sends the user's answers to the survey. */
    suspend fun submitSurvey(request: SurveySubmitReq)
}
