/*
 * Builds a survey form at run time from the questions the view model publishes, and sends the
 * answers the user fills in. onCreated wires the view model's events, then calls start with the
 * intent's QUESTIONS_LIST. showQuestions rebuilds the form and records each question's input in
 * answerViews and choiceGroups. submit later reads those two collections back. When the view model
 * reports the answers were sent, the screen finishes with RESULT_OK.
 */
package com.syleno.enduser.ui.screens.features.feedback_survey

import android.os.Bundle
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.activity.viewModels
import androidx.core.content.IntentCompat
import com.syleno.enduser.databinding.ActivityGiveUsFeedbackBinding
import com.syleno.enduser.network.apimodel.survey.QuestionType
import com.syleno.enduser.network.apimodel.survey.SurveyAnswer
import com.syleno.enduser.network.apimodel.survey.SurveyQuestion
import com.syleno.enduser.ui.base.BaseViewBindingActivity
import com.syleno.enduser.ui.base.BaseViewModel
import com.syleno.fleet.R
import com.google.android.gms.internal.mlkit_vision_common.R3
import dagger.hilt.android.AndroidEntryPoint

/**
 * The feedback survey: the questions handed in as QUESTIONS_LIST (or read from the server), one
 * choice list or text field each; the answers are sent and the screen ends with RESULT_OK.
 */
@AndroidEntryPoint(BaseViewBindingActivity::class)
class GiveUsFeedbackActivity : Hilt_GiveUsFeedbackActivity<ActivityGiveUsFeedbackBinding>() {

    /**
     * Scoped to this activity by viewModels(); viewModel below returns this same instance, typed
     * as BaseViewModel.
     */
    val feedbackViewModel: GiveUsFeedbackViewModel by viewModels()

    override val viewModel: BaseViewModel get() = feedbackViewModel

    /** Each question shown, with the view that takes its answer: a RadioGroup or an EditText. */
    private val answerViews = mutableListOf<Pair<SurveyQuestion, TextView?>>()
    /**
     * Each single-selection question's RadioGroup, by question key. submit looks the group up here
     * because that question's answerViews entry holds null. If two questions share a key, the
     * later group replaces the earlier one, so both entries read the later group.
     */
    private val choiceGroups = mutableMapOf<String, RadioGroup>()

    override fun inflateLayout(layoutInflater: LayoutInflater) = ActivityGiveUsFeedbackBinding.inflate(layoutInflater)

    /**
     * This runs on every creation of the screen. The view model's start ignores the call once
     * questions are set, so a recreated screen keeps the questions it already had.
     */
    override fun onCreated(savedInstanceState: Bundle?) {
        initToolbar(R3.b(R.string.drawer_give_us_feedback, null), binding.toolbar)
        feedbackViewModel.questions.observe(this, ::showQuestions)
        feedbackViewModel.alreadyAnswered.observe(this) { infoDialogs.showInfoDialog(getString(R.string.feedback_already_sent)) }
        feedbackViewModel.submitted.observe(this) {
            setResult(RESULT_OK)
            finish()
        }
        // Without QUESTIONS_LIST in the intent this passes null, and the view model reads the
        // questions from the server instead.
        feedbackViewModel.start(IntentCompat.getParcelableArrayListExtra(intent, "QUESTIONS_LIST", SurveyQuestion::class.java))
        binding.btnSubmit.setOnClickListener { submit() }
    }

    /**
     * Clears the container, answerViews and choiceGroups together, so a second list of questions
     * never mixes with the first. A single-selection question gets one RadioButton per string in
     * its questions list, or none if that list is null. Every other type gets an EditText.
     */
    private fun showQuestions(questions: List<SurveyQuestion>) {
        binding.questionsContainer.removeAllViews()
        answerViews.clear()
        choiceGroups.clear()
        questions.forEach { question ->
            binding.questionsContainer.addView(TextView(this).apply { text = question.text })
            if (question.type == QuestionType.SINGLE_SELECTION) {
                val group = RadioGroup(this)
                question.questions.orEmpty().forEach { choice -> group.addView(RadioButton(this).apply { text = choice }) }
                binding.questionsContainer.addView(group)
                choiceGroups[question.key] = group
                answerViews += question to null
            } else {
                val field = EditText(this)
                binding.questionsContainer.addView(field)
                answerViews += question to field
            }
        }
    }

    /**
     * A text answer is trimmed. A choice answer is the checked button's text; with nothing
     * checked, checkedRadioButtonId is -1, the lookup gives null and the question is skipped.
     * Blank answers are dropped too. For example, three questions with only one answered send a
     * single SurveyAnswer.
     */
    private fun submit() {
        val answers = answerViews.mapNotNull { (question, field) ->
            val answer = field?.text?.toString()?.trim()
                ?: choiceGroups[question.key]?.let { group -> group.findViewById<RadioButton>(group.checkedRadioButtonId)?.text?.toString() }
            if (answer.isNullOrEmpty()) null else SurveyAnswer(answer, question.key, question.type)
        }
        // When every answer was dropped, nothing is sent and only the dialog shows.
        if (answers.isEmpty()) infoDialogs.showInfoDialog(getString(R.string.feedback_answer_needed))
        else feedbackViewModel.submit(answers)
    }
}
