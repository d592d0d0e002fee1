/*
 * Immutable feedback state: optional survey questions plus lastRequestTime, which defaults to the
 * moment of construction in epoch milliseconds.
 */
package com.syleno.enduser.ui.screens.home.view_models_controlers

import com.syleno.enduser.network.apimodel.survey.SurveyQuestion

data class UserFeedbackVM(
    val questions: List<SurveyQuestion>? = null,
    val lastRequestTime: Long = System.currentTimeMillis(),
) {
    companion object {
        // 5 minutes
        const val requestInterval: Long = 300000L
    }
}
