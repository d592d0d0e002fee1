/*
 * Reads the survey questions and sends the answers. Only the server's 409 error is turned into
 * SurveyAlreadySubmited; any other ApiError is thrown again unchanged, and other exceptions pass
 * through untouched.
 */
package com.syleno.enduser.repository

import com.syleno.enduser.app.common.dependencyinjection.application.service.network.InternalException
import com.syleno.enduser.network.ApiService
import com.syleno.enduser.network.apimodel.survey.SurveyQuestion
import com.syleno.enduser.network.apimodel.survey.SurveySubmitReq
import com.syleno.enduser.network.call
import com.syleno.enduser.persistency.sharedpreferences.PreferencesManager
import com.google.gson.JsonElement
import javax.inject.Inject

/**
 * The survey through the JSON-RPC API.
 */
class SurveyRepositoryImpl @Inject constructor(
    private val apiService: ApiService,
    private val preferencesManager: PreferencesManager
) : SurveyRepository {

    /**
     * The server answers error 409 to a user who has submitted the survey.
     */
    override suspend fun resolveSurveyQuestions(): List<SurveyQuestion>? = try {
        // The answer is read as the declared List<SurveyQuestion>?, so it can be null.
        apiService.call("get_survey_questions", preferencesManager.sessionParams())
    } catch (e: InternalException.ApiError) {
        // Throws in both branches, so this catch never returns a value.
        throw if (e.errorCode == 409) InternalException.SurveyAlreadySubmited else e
    }

    override suspend fun submitSurvey(request: SurveySubmitReq) {
        // The answer is read as a JsonElement and dropped; only a failure thrown by call reaches
        // the caller.
        apiService.call<JsonElement>("submit_survey", preferencesManager.sessionParams("answers" to request.surveyAnswers))
    }
}
