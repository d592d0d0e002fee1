/*
 * Opens the feedback survey from the home drawer and waits until the view model holds the server's
 * questions. It then answers the one radio group and the one text field and submits. The screen
 * must finish with RESULT_OK, and the test backend's request log must hold both answers.
 */
package com.syleno.enduser.ui.screens.features.feedback_survey

import android.app.Activity
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.core.view.children
import com.syleno.enduser.testing.TestBackend
import com.syleno.enduser.testing.awaitMain
import com.syleno.enduser.testing.openFromHome
import com.syleno.fleet.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The feedback survey, started from the home drawer's feedback row: the server's questions, answered. */
@RunWith(RobolectricTestRunner::class)
class GiveUsFeedbackTest {

    @Test
    fun theSurveysAnswersReachTheServer() {
        val screen = openFromHome(R.id.drawerGiveusFeedback, GiveUsFeedbackActivity::class.java)
        // The container is read only once the questions have loaded. The single() calls below fail
        // unless it holds exactly one radio group and one text field.
        awaitMain { screen.feedbackViewModel.questions.value != null }
        val questions = screen.binding.questionsContainer.children.toList()
        (questions.filterIsInstance<RadioGroup>().single().getChildAt(1) as RadioButton).performClick()
        questions.filterIsInstance<EditText>().single().setText("More reports")
        screen.binding.btnSubmit.performClick()

        awaitMain { screen.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        // The log is matched by substring, so this JSON must match the client's key order and its
        // quoted type string exactly.
        assertTrue(TestBackend.get("/_requests").contains("{\"answer\":\"Happy\",\"key\":\"satisfaction\",\"type\":\"2\"}"))
        assertTrue(TestBackend.get("/_requests").contains("\"answer\":\"More reports\""))
    }
}
