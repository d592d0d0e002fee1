package com.syleno.enduser.repository

import com.syleno.enduser.network.apimodel.survey.SurveyQuestion

/**
 * The user-feedback survey.
 */
interface SurveyRepository {

    /**
     * The survey's questions; InternalException.SurveyAlreadySubmited when the user has answered
     * it already.
     */
    suspend fun resolveSurveyQuestions(): List<SurveyQuestion>?
}
