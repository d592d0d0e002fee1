/*
 * Reads the cached feedback questions. When there are none, or O3.a(300000 ms, lastRequestTime)
 * returns true, it asks the view model to request them. Otherwise it launches
 * GiveUsFeedbackActivity through userFeedbackDispatcher with the questions and calls v7.c with
 * "surveyStarted". The drawer closes either way.
 */
package com.syleno.enduser.ui.screens.home

import android.content.Intent
import android.os.SystemClock
import android.view.View
import com.syleno.enduser.ui.screens.features.feedback_survey.GiveUsFeedbackActivity
import com.google.android.gms.internal.mlkit_vision_barcode.v7
import com.google.android.gms.internal.mlkit_vision_common.O3

/**
 * Click listener for the "Give us your feedback" drawer item.
 *
 */
class UserFeedbackClickListener(
    private val debounceTime: Long,
    private val activity: HomeActivity
) : View.OnClickListener {

    private var lastClickTime: Long = 0

    override fun onClick(v: View) {
        if (SystemClock.elapsedRealtime() - lastClickTime < debounceTime) return

        val questions = activity.mHomeViewModel.userFeedbackVM.value
        // If questions is null the check short-circuits, so questions is non-null by the time
        // lastRequestTime is read. 5 * 60 * 1000L is 300000, five minutes in milliseconds.
        if (questions?.questions == null || O3.a(
                5 * 60 * 1000L,
                questions.lastRequestTime
            )
        ) {
            activity.mHomeViewModel.requestUserFeedback()
        } else {
            val intent = Intent(activity, GiveUsFeedbackActivity::class.java).apply {
                putParcelableArrayListExtra(
                    "QUESTIONS_LIST",
                    ArrayList(questions.questions)
                )
            }
            activity.userFeedbackDispatcher.launch(intent)
            v7.c(
                activity,
                "surveyStarted"
            )
        }
        activity.drawerLayout.closeDrawers()

        lastClickTime = SystemClock.elapsedRealtime()
    }
}
