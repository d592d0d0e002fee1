/*
 * Lets a signed-in user replace their security-question answers. onCreate shows a progress bar and
 * starts SecurityOptionsLogonAsyncTask with the ids from MainApplication.userLoginModel. On an
 * "OK" result, onSecurityOptFinish reveals the second panel and builds the question list. Chosen
 * answers collect in the static QuestionsAdapter.mAnswers, keyed by question id. The update button
 * only shows a disclaimer; a MainDisclaimerAgreed event with agreement calls update(), which joins
 * the answers into semicolon-separated lists for UpdateSecurityQuesAsyncTask. Its "OK" result
 * opens a success dialog that leads to the dashboard screen.
 */
package com.syleno.enduser.activities;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.Toolbar;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.syleno.enduser.MainApplication;
import com.syleno.enduser.R;
import com.syleno.enduser.adapters.QuestionsAdapter;
import com.syleno.enduser.fragments.RegistrationDialogFragment;
import com.syleno.enduser.models.Events;
import com.syleno.enduser.restmodels.RegistrationSecOptionsRestModel;
import com.syleno.enduser.tasks.SecurityOptionsLogonAsyncTask;
import com.syleno.enduser.tasks.UpdateSecurityQuesAsyncTask;
import com.syleno.enduser.utils.GenericDialog;
import com.syleno.enduser.utils.ListHelpers;
import com.syleno.enduser.utils.SimpleEula;
import com.syleno.enduser.utils.Utils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class UpdateSecurityQuestionsActivity extends AppCompatActivity implements
        View.OnClickListener, SecurityOptionsLogonAsyncTask.OnSecurityOptFinishCallback,
        UpdateSecurityQuesAsyncTask.OnUpdateSecurityQuesFinishCallback, RegistrationDialogFragment.FragmentEvents,
        QuestionsAdapter.FragmentQuestionEvents {
    @InjectView(R.id.pnlRegOptRecyclerView)
    RecyclerView mRegOptRecyclerView;
    @InjectView(R.id.btnRegister)
    Button mUpdate;
    @InjectView(R.id.tool_bar_)
    Toolbar mToolbar;
    @InjectView(R.id.frmRegPartTwo)
    LinearLayout mFrmRegPartTwo;
    @InjectView(R.id.frmRegPartOne)
    LinearLayout mFrmRegPartOne;
    /**
     * Set to this activity in onCreate; most methods pass getInstance() rather than this as the
     * Context, so they depend on onCreate having run.
     */
    private static UpdateSecurityQuestionsActivity instance;

    public static UpdateSecurityQuestionsActivity getInstance() {
        return instance;
    }

    public static void setInstance(UpdateSecurityQuestionsActivity _instance) {
        instance = _instance;
    }

    /**
     * Stays null until populateAnswers runs after an "OK" options result; onAnswerSelected calls
     * into it.
     */
    private QuestionsAdapter mAdapter;
    /**
     * Holds the full list, duplicates included; the adapter gets a deduplicated copy, and update()
     * reads the survey id from element 0.
     */
    private List<RegistrationSecOptionsRestModel.Datum> mQuestionsData;
    /**
     * Holds the most recently shown bar; each task callback removes only this one.
     */
    private RelativeLayout mProgressBar;

    VehicleFleetFragmentEvents mReqFragment;

    public void setRequestingFrag(VehicleFleetFragmentEvents mReq) {
        this.mReqFragment = mReq;
    }

    /**
     * The early return covers a result arriving after onDestroy, when ButterKnife.reset has nulled
     * the views. The bar is removed for every result, but a string matching no case shows no
     * dialog. On "OK" the answers panel appears and populateAnswers builds the list.
     */
    @Override
    public void onSecurityOptFinish(String result) {
        if (mFrmRegPartTwo == null) {
            return;
        }
        Utils.removeGenericProgressBar(getInstance(), mProgressBar);
        switch (result) {
            case "OK":
                mFrmRegPartTwo.setVisibility(View.VISIBLE);
                populateAnswers();
                break;
            case "ERROR INVALID USERNAME OR PHONE NUMBER":
                new GenericDialog(getInstance(), R.string.error,
                        R.string.username_phone_error).show();
                break;
            case "Error":
                new GenericDialog(getInstance(), R.string.error,
                        R.string.connection_server_error).show();
                break;
            case "ERROR INVALID USERNAME":
                new GenericDialog(getInstance(), R.string.error,
                        R.string.invalid_username_error).show();
                break;
            case "ERROR INVALID SURVEY":
                new GenericDialog(getInstance(), R.string.error,
                        R.string.invalid_survey_error).show();
                break;
            case "INCONSISTENCY WITH QUESTIONS AND ANSWERS":
                new GenericDialog(getInstance(), R.string.error,
                        R.string.inconsistancy_questions_error).show();
                break;
            case "INVALID NUMBER PLEASE CONTACT SUPPORT":
                new GenericDialog(getInstance(), R.string.error,
                        R.string.username_phone_error).show();
                break;
        }
    }

    /**
     * Unlike the options callback, this one has no destroyed-view check. Labels must match the
     * task's string exactly, including the trailing space in "ERROR INVALID SESSION ". Only "OK"
     * moves on, to the success dialog.
     */
    @Override
    public void OnUpdateSecurityQuesFinish(String result) {
        Utils.removeGenericProgressBar(getInstance(), mProgressBar);
        switch (result) {
            case "OK":
                dialog();
                break;
            case "ERROR INVALID USERNAME OR PHONE NUMBER":
                new GenericDialog(getInstance(), R.string.error,
                        R.string.username_phone_error).show();
                break;
            case "Error":
                new GenericDialog(getInstance(), R.string.error,
                        R.string.connection_server_error).show();
                break;
            case "ERROR INVALID USERNAME":
                new GenericDialog(getInstance(), R.string.error,
                        R.string.invalid_username_error).show();
                break;
            case "ERROR INVALID SURVEY":
                new GenericDialog(getInstance(), R.string.error,
                        R.string.invalid_survey_error).show();
                break;
            case "INCONSISTENCY WITH QUESTIONS AND ANSWERS":
                new GenericDialog(getInstance(), R.string.error,
                        R.string.inconsistancy_questions_error).show();
                break;
            case "INVALID NUMBER PLEASE CONTACT SUPPORT":
                new GenericDialog(getInstance(), R.string.error,
                        R.string.username_phone_error).show();
                break;
            case "ERROR INVALID SESSION ":
                new GenericDialog(getInstance(), R.string.error,
                        R.string.invalid_session_error).show();
                break;
            case "ERROR UPDATE SECURITY_QUEST":
                new GenericDialog(getInstance(), R.string.error,
                        R.string.update_security__quest_error).show();
                break;
            case "ERROR ANSWER_ALL QS":
                new GenericDialog(getInstance(), R.string.error,
                        R.string.answer_all_questions).show();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registering lets the two onEventMainThread handlers receive events; onDestroy
        // unregisters.
        EventBus.getDefault().register(this);

        setContentView(R.layout.update_security_qs);
        // Injection must follow setContentView so the ids resolve in the inflated layout.
        // setInstance must precede the task below, which is given getInstance().
        ButterKnife.inject(this);
        setInstance(this);

        setSupportActionBar(mToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("");
            getSupportActionBar().show();
        }

        // Removed by onSecurityOptFinish when the options task reports back.
        mProgressBar = Utils.showGenericProgressBar(this);

        final SecurityOptionsLogonAsyncTask mSecurityOps =
                new SecurityOptionsLogonAsyncTask(getInstance(), this);
        // The numeric ids are turned into strings by concatenating "".
        mSecurityOps.execute(
                MainApplication.userLoginModel.getUserId() + "",
                MainApplication.userLoginModel.getClientUserId() + "");

        // Only part two is used here, and it is shown once the options load.
        mFrmRegPartOne.setVisibility(View.GONE);
        mUpdate.setOnClickListener(this);
        mRegOptRecyclerView.setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Nulling the bound views is what the mFrmRegPartTwo check in onSecurityOptFinish relies
        // on.
        ButterKnife.reset(this);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnRegister:
                onUpdateClicked();
                break;
            default:
                break;
        }
    }

    /**
     * Nothing is sent here; sending waits for the MainDisclaimerAgreed event.
     */
    private void onUpdateClicked() {
        OnDisclaimerClicked();
    }

    /**
     * Attaches a vertical layout manager and the current mAdapter, which is still null if
     * populateAnswers has not yet run.
     */
    public void onEventMainThread(Events.RegSecOptionsLoaded e) {
        Log.e("", e.toString());
        if (ListHelpers.getRegSecOptionModel() != null) {
            RecyclerView.LayoutManager mLayoutManager =
                    new LinearLayoutManager(getInstance());
            mRegOptRecyclerView.setLayoutManager(mLayoutManager);
            mRegOptRecyclerView.setAdapter(mAdapter);
        }
    }

    public interface VehicleFleetFragmentEvents {
        void onVehicleSelected(String vehicleId);
    }

    /**
     * Only an event with isUserAgreed true sends the answers.
     */
    public void onEventMainThread(Events.MainDisclaimerAgreed e) {
        if (e != null && e.isUserAgreed()) {
            update();
            // Shown after update() starts the task, and only when there are answers to send. The
            // task's callback removes whichever bar mProgressBar holds at that moment.
            if (QuestionsAdapter.mAnswers.size() > 0) {
                mProgressBar = Utils.showGenericProgressBar(this);
            }
        }
    }

    /**
     * Walks mAnswers in ascending key order, splitting each "text;answerId;other" value at its
     * first and last semicolons. Example: {3:"Blue;12;", 7:"Other;40;my text"} gives questionIds
     * "3;7", answerIds "12;40" and otherIds ";my text" once the trailing semicolons are cut.
     */
    public void update() {

        String questionIds = "";
        String answerIds = "";
        String otherIds = "";
        String mThisAnswer;

        int size = QuestionsAdapter.mAnswers.size();
        // With no answers nothing is sent, and no progress bar is shown after this call.
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                int key = QuestionsAdapter.mAnswers.keyAt(i);
                mThisAnswer = QuestionsAdapter.mAnswers.get(key);
                questionIds += key + ";";
                answerIds += mThisAnswer.substring(mThisAnswer.indexOf(";") + 1, mThisAnswer.lastIndexOf(";")) + ";";
                otherIds += mThisAnswer.substring(mThisAnswer.lastIndexOf(";") + 1) + ";";
            }


            // The survey id comes from the first question item, so mQuestionsData must already be
            // filled by populateAnswers.
            final UpdateSecurityQuesAsyncTask mUpdateSecurityQuestion =
                    new UpdateSecurityQuesAsyncTask(getInstance(), this);

            mUpdateSecurityQuestion.execute(
                    MainApplication.userLoginModel.getUserId() + "",
                    MainApplication.userLoginModel.getClientUserId() + "",
                    mQuestionsData.get(0).getOutSurveyId() + "",
                    questionIds.substring(0, questionIds.lastIndexOf(";")),
                    answerIds.substring(0, answerIds.lastIndexOf(";")),
                    otherIds.substring(0, otherIds.lastIndexOf(";")));
        }
    }

    // Keeps the first item of each run of consecutive items sharing a question id
    static List<RegistrationSecOptionsRestModel.Datum>
    removeDuplicates(List<RegistrationSecOptionsRestModel.Datum> mQuestionsData) {

        // Example: question ids 5,5,8,5 keep items one, three and four, because only neighbours
        // are compared. Since x starts at 0, a leading item with question id 0 is not kept.
        List<RegistrationSecOptionsRestModel.Datum> resultDuplicate =
                new ArrayList<>();
        int x = 0;
        for (RegistrationSecOptionsRestModel.Datum item : mQuestionsData) {
            if (x != item.getOutSurveyQuestionId()) {
                resultDuplicate.add(item);
                x = item.getOutSurveyQuestionId();
            }
        }
        return resultDuplicate;
    }

    @Override
    public void onAnswerSelected(int mQuestionId, int AnswerId, String AnswerText, String OtherText) {
        // Stored as "text;id;other", the format update() parses. A later pick for the same
        // question replaces the earlier one, because append falls back to put for an existing key.
        QuestionsAdapter.mAnswers.append(mQuestionId, AnswerText + ";" + AnswerId + ";" + OtherText);
        mAdapter.dataSetChanged();
    }

    @Override
    public void onSelectQuestion(int mQuestionId) {
        FragmentManager fm = getSupportFragmentManager();
        // The activity is passed as the fragment's FragmentEvents target, so the pick comes back
        // through onAnswerSelected.
        RegistrationDialogFragment mFrag =
                RegistrationDialogFragment.newInstance(mQuestionId);
        mFrag.setRequestingFrag(this);
        mFrag.show(fm, "");
    }

    /**
     * If the shared model is null, any earlier mQuestionsData is kept. A fresh adapter is built
     * only when data exists, and mAnswers is then emptied so that answers from before are not
     * sent.
     */
    public void populateAnswers() {
        if (ListHelpers.getRegSecOptionModel() != null) {
            mQuestionsData = ListHelpers.getRegSecOptionModel().getData();
        }

        if (mQuestionsData != null) {
            // Gives the list full width with a height that fits its content, replacing its
            // previous params.
            LinearLayout.LayoutParams params = new
                    LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            mRegOptRecyclerView.setLayoutParams(params);
            mAdapter = new QuestionsAdapter(
                    getInstance(), this, removeDuplicates(mQuestionsData));
            mRegOptRecyclerView.setAdapter(mAdapter);
            QuestionsAdapter.mAnswers = new SparseArray<>();
        }
    }

    /**
     * Shows the simple disclaimer
     */
    private void OnDisclaimerClicked() {
        new SimpleEula(getInstance()).show();
    }

    /**
     * Goes to StartActivity and finishes this screen rather than returning to whichever screen
     * opened it.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(getInstance(), StartActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        finish();
    }

    public void preparingDashboard() {
        Intent intent = new Intent(getInstance(), PreparingDashboardActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        finish();
    }

    /**
     * Not cancelable, so only the OK button closes it, and that button moves on to
     * PreparingDashboardActivity and finishes this activity.
     */
    protected void dialog() {
        MaterialDialog.Builder dialog = new MaterialDialog.Builder(getInstance());
        dialog.customView(R.layout.dialog_mess_box_success_verification, false);
        dialog.positiveText(R.string.btn_ok);
        dialog.positiveColorRes(R.color.primary);
        dialog.titleColorRes(R.color.black);
        dialog.contentColorRes(R.color.black);
        dialog.cancelable(false);
        dialog.callback(new MaterialDialog.ButtonCallback() {
            @Override
            public void onPositive(MaterialDialog dialog) {
                preparingDashboard();
            }
        });
        dialog.show();
    }
}
