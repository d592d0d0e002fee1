/*
 * Loads security questions for the username and phone extras of the launching Intent, lets the
 * user answer them, and sends the answers for verification. onCreate starts
 * SecurityOptionsAsyncTask, and on "OK" populateAnswers shows the questions held by ListHelpers
 * through QuestionsAdapter. Picking a question opens RegistrationDialogFragment, and its answer
 * comes back through onAnswerSelected into the static QuestionsAdapter.mAnswers. The verify button
 * shows the SimpleEula disclaimer, and an agreed MainDisclaimerAgreed event from EventBus calls
 * update(), which joins the answers into semicolon-separated strings for
 * VerifyNumberSecurityQuesAsyncTask. A verified result opens a success dialog that leads to
 * UpdateMyNumberActivity; any other result brings the questions back and may show an error dialog.
 */
package com.syleno.enduser.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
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
import android.widget.ScrollView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.syleno.enduser.MainApplication;
import com.syleno.enduser.R;
import com.syleno.enduser.adapters.QuestionsAdapter;
import com.syleno.enduser.fragments.RegistrationDialogFragment;
import com.syleno.enduser.models.Events;
import com.syleno.enduser.restmodels.RegistrationSecOptionsRestModel;
import com.syleno.enduser.tasks.SecurityOptionsAsyncTask;
import com.syleno.enduser.tasks.UpdateMyNumberAsyncTask;
import com.syleno.enduser.tasks.VerifyNumberSecurityQuesAsyncTask;
import com.syleno.enduser.utils.Constants;
import com.syleno.enduser.utils.GenericDialog;
import com.syleno.enduser.utils.GenericDialogPassword;
import com.syleno.enduser.utils.ListHelpers;
import com.syleno.enduser.utils.SimpleEula;
import com.syleno.enduser.utils.Utils;
import com.syleno.enduser.utils.Validation;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class PasswordVerifyQuestionActivity extends AppCompatActivity implements View.OnClickListener,  SecurityOptionsAsyncTask.OnSecurityOptFinishCallback, VerifyNumberSecurityQuesAsyncTask.OnVerifyNumberSecurityQuesFinishCallback, RegistrationDialogFragment.FragmentEvents, QuestionsAdapter.FragmentQuestionEvents, UpdateMyNumberAsyncTask.OnUpdateMyNumberFinishCallback {

    // region Private Properties
    private static PasswordVerifyQuestionActivity instance;
    /**
     * Listener stored by setRequestingFrag, typed by the nested VehicleFleetFragmentEvents
     * interface.
     */
    VehicleFleetFragmentEvents mReqFragment;
    @InjectView(R.id.tool_bar_)
    Toolbar mToolbar;
    @InjectView(R.id.pnlRegOptRecyclerView)
    RecyclerView mRegOptRecyclerView;
    @InjectView(R.id.btnRegister)
    Button mUpdate;
    @InjectView(R.id.frmRegPartOne)
    LinearLayout mFrmRegPartOne;
    @InjectView(R.id.frmRegPartTwo)
    LinearLayout mFrmRegPartTwo;
    @InjectView(R.id.layout_confirmation)
    RelativeLayout mLayout_confirmation;

    /**
     * Stays null until populateAnswers runs after a successful options load.
     */
    private QuestionsAdapter mAdapter;
    private RelativeLayout mProgressBar;

    // endregion

    // region Public Properties
    public static PasswordVerifyQuestionActivity getInstance() {
        return instance;
    }

    public static void setInstance(PasswordVerifyQuestionActivity _instance) {
        PasswordVerifyQuestionActivity.instance = _instance;
    }

    /**
     * Raw question rows from ListHelpers; update() reads the survey id from its first element.
     */
    private List<RegistrationSecOptionsRestModel.Datum> mQuestionsData;
    // endregion
    @InjectView(R.id.pnlSecurity)
    ScrollView mPnlSecurity;

    // region Helpers
    //callback for VerifyNumberSecurityQuesAsyncTask
    @Override
    public void OnVerifyNumberSecurityQuesFinish(String result) {
        Utils.removeGenericProgressBar(getInstance(), mProgressBar);
        // Any result other than "OK" restores the question panel that MainDisclaimerAgreed hid, so
        // the user can try again; the switch below then picks the error text.
        if (!"OK".equals(result) && mPnlSecurity != null)
            showQuestions();
        switch (result) {
            case "OK":
                dialog();
                break;
            case "ERROR INVALID USERNAME OR PHONE NUMBER":
                new GenericDialog(getInstance(), R.string.error, R.string.username_phone_error).show();
                break;
            case "Error":
                new GenericDialog(getInstance(), R.string.error, R.string.connection_server_error).show();
                break;
            case "ERROR INVALID USERNAME":
                new GenericDialog(getInstance(), R.string.error, R.string.invalid_username_error).show();
                break;
            case "ERROR INVALID SURVEY":
                new GenericDialog(getInstance(), R.string.error, R.string.invalid_survey_error).show();
                break;
            case "INCONSISTENCY WITH QUESTIONS AND ANSWERS":
                new GenericDialog(getInstance(), R.string.error, R.string.inconsistancy_questions_error).show();
                break;
            case "INVALID NUMBER PLEASE CONTACT SUPPORT":
                new GenericDialog(getInstance(), R.string.error, R.string.username_phone_error).show();
                break;
            case "ERROR INVALID SESSION ":
                new GenericDialog(getInstance(), R.string.error, R.string.invalid_session_error).show();
                break;
            case "ERROR UPDATE SECURITY_QUEST":
                new GenericDialog(getInstance(), R.string.error, R.string.update_security__quest_error).show();
                break;
            // Unlisted results show no dialog, but the question panel was already restored above.
            default:
                break;
        }
    }

    //callback for Update Number service
    @Override
    public void OnUpdateMyNumberFinishCallback(String result) {
        // Skips all UI work when no activity has been created yet.
        if (getInstance() != null) {
            Utils.removeGenericProgressBar(getInstance(), mProgressBar);
            if (result.equals("OK")) {
                mFrmRegPartOne.setVisibility(View.GONE);
            } else if (result.equals("Error")) {
                new GenericDialog(getInstance(), R.string.connection_server_error, R.string.connection_server_error).show();
            }
        }
    }

    public void setRequestingFrag(VehicleFleetFragmentEvents mReq) {
        mReqFragment = mReq;
    }

    // endregion

    // region Life Cycle Hooks
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering before the task starts lets the RegSecOptionsLoaded and MainDisclaimerAgreed
        // events reach the onEventMainThread handlers below.
        EventBus.getDefault().register(this);
        setContentView(R.layout.layout_security_questions);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        ButterKnife.inject(this);
        // Must run before the task is built, because the task and later callbacks get their
        // Context from getInstance().
        setInstance(this);

        setSupportActionBar(mToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("");
            getSupportActionBar().show();
        }


        //Get data from intent
        Intent intent = getIntent();
        final String mUsername = intent.getStringExtra(Constants.FORGOT_PASSWORD_USERNAME);
        final String mPhone = intent.getStringExtra(Constants.FORGOT_PASSWORD_PHONE);

        //Show progressBar here
        mProgressBar = Utils.showGenericProgressBar(this);
        SecurityOptionsAsyncTask mSecOptService = new SecurityOptionsAsyncTask(getInstance(), this);
        // Sends the username and the phone after Validation.validateFormat; the result arrives in
        // onSecurityOptFinish.
        mSecOptService.execute(mUsername, Validation.validateFormat(mPhone));


        //region Initial State
        mLayout_confirmation.setVisibility(View.GONE);

        //endregion

        //region register Event Handlers
        mUpdate.setOnClickListener(this);
        mUpdate.setText(R.string.btn_security_quest_verify);
        mRegOptRecyclerView.setOnClickListener(this);
        //endregion

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resets the injected views to null, which onSecurityOptFinish checks to ignore late
        // results.
        ButterKnife.reset(this);
        // Stops EventBus delivering events to an activity that is already destroyed.
        EventBus.getDefault().unregister(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnRegister:
                // The action bar is hidden while verifying; showQuestions shows it again.
                if (getSupportActionBar() != null)
                    getSupportActionBar().hide();
                onUpdateClicked();
                break;
            default:
                break;
        }
    }

    private void onUpdateClicked() {
        OnDisclaimerClicked();
    }
    //endregion

    //region EVENTS
    public void onEventMainThread(Events.RegSecOptionsLoaded e) {
        Log.e("", e.toString());
        // Attaches a vertical layout manager and whatever mAdapter currently is, so it can be null
        // if populateAnswers has not run yet.
        if (ListHelpers.getRegSecOptionModel() != null) {
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getInstance());
            mRegOptRecyclerView.setLayoutManager(mLayoutManager);
            mRegOptRecyclerView.setAdapter(mAdapter);
        }
    }

    //disclaimer agreed: show confirmation and send answers
    public void onEventMainThread(Events.MainDisclaimerAgreed e) {
        // A null event or a refusal changes nothing, so the questions stay on screen.
        if (e != null && e.isUserAgreed()) {
            mLayout_confirmation.setVisibility(View.VISIBLE);
            mPnlSecurity.setVisibility(View.GONE);
            update();
        }
    }

    public interface VehicleFleetFragmentEvents {
        void onVehicleSelected(String vehicle);
    }

    public void update() {
        String mQuestionIds = "";
        String mAnswerIds = "";
        String mOtherId = "";

        // mAnswers is a static field, so answers survive across instances until populateAnswers
        // replaces it. If nothing has been answered, no request is sent and the questions are
        // shown again.
        int size = QuestionsAdapter.mAnswers.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                int key = QuestionsAdapter.mAnswers.keyAt(i);
                String mThisAnswer = QuestionsAdapter.mAnswers.get(key);
                mQuestionIds += key + ";";
                // Each stored value is "AnswerText;AnswerId;OtherText", so the id sits between the
                // first and last semicolons; "Blue;7;" gives "7" here and "" for Other below.
                mAnswerIds += mThisAnswer.substring(mThisAnswer.indexOf(";") + 1, mThisAnswer.lastIndexOf(";")) + ";";
                mOtherId += mThisAnswer.substring(mThisAnswer.lastIndexOf(";") + 1) + ";";//get other if available
            }
            VerifyNumberSecurityQuesAsyncTask mSecService = new VerifyNumberSecurityQuesAsyncTask(getInstance(), this);
            // Keys come in ascending order from the SparseArray, and each string has its trailing
            // ";" trimmed. For example, 3 -> "Blue;7;" and 5 -> "Cat;9;x" send question ids "3;5",
            // answer ids "7;9" and others ";x".
            mSecService.execute("" + MainApplication.userLoginModel.getUserId(), "" + MainApplication.userLoginModel.getClientUserId(), "" + mQuestionsData.get(0).getOutSurveyId(), "" + mQuestionIds.substring(0, mQuestionIds.lastIndexOf(";")), mAnswerIds.substring(0, mAnswerIds.lastIndexOf(";")), mOtherId.substring(0, mOtherId.lastIndexOf(";")));

        } else {
            // With no answers stored, the confirmation layout is hidden again instead of sending a
            // request.
            showQuestions();
        }
    }

    private void showQuestions() {
        // Reverses the MainDisclaimerAgreed handler so the questions can be edited and sent again.
        mLayout_confirmation.setVisibility(View.GONE);
        mPnlSecurity.setVisibility(View.VISIBLE);
        if (getSupportActionBar() != null)
            getSupportActionBar().show();
    }

    //end region

    static List<RegistrationSecOptionsRestModel.Datum> removeDuplicates(List<RegistrationSecOptionsRestModel.Datum> mQuestionsData) {
        // Keeps the first row of each run of rows with the same question id. Rows 4,4,6,4 give
        // 4,6,4, so only neighbouring repeats are dropped.
        int x = 0;
        List<RegistrationSecOptionsRestModel.Datum> resultDuplicate = new ArrayList<>();
        for (RegistrationSecOptionsRestModel.Datum item : mQuestionsData) {
            if (x != item.getOutSurveyQuestionId()) {
                resultDuplicate.add(item);
                x = item.getOutSurveyQuestionId();
            }
        }
        return resultDuplicate;
    }

    //return answer on select..we assign to our model/array
    @Override
    public void onAnswerSelected(int mQuestionId, int AnswerId, String AnswerText, String OtherText) {
        //store in the sparse array: question id -> "AnswerText;AnswerId;OtherText"
        QuestionsAdapter.mAnswers.append(mQuestionId, AnswerText + ";" + AnswerId + ";" + OtherText);
        // SparseArray.append replaces the value when the key already exists, so a question keeps
        // only its latest answer; the adapter is then told to redraw.
        mAdapter.dataSetChanged();
    }

    // region Helper Methods
    @Override
    public void onSelectQuestion(int mQuestionId) {
        FragmentManager fm = getSupportFragmentManager();
        RegistrationDialogFragment mFrag = RegistrationDialogFragment.newInstance(mQuestionId);
        // Passes this activity as the fragment's listener so the chosen answer can come back to
        // it.
        mFrag.setRequestingFrag(this);
        mFrag.show(fm, "");

    }

    public void populateAnswers() {

        if (ListHelpers.getRegSecOptionModel() != null) {
            // Replaces the current questions only when ListHelpers holds a model; otherwise the
            // previous list is kept.
            mQuestionsData = ListHelpers.getRegSecOptionModel().getData();

        }
        if (mQuestionsData != null) {
            //Reset the list height to wrap its content
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            mRegOptRecyclerView.setLayoutParams(params);

            // The adapter gets the list after neighbouring repeats of a question id are removed.
            mAdapter = new QuestionsAdapter(getInstance(), this, removeDuplicates(mQuestionsData));//populate UI
            mRegOptRecyclerView.setAdapter(mAdapter);
            // Starts a fresh answer map for this question set, which drops answers left by an
            // earlier list.
            QuestionsAdapter.mAnswers = new SparseArray<>();
        }
    }


    //Legal Disclaimer Listener
    private void OnDisclaimerClicked() {
        // Closing the disclaimer is handled elsewhere; agreement comes back as a
        // MainDisclaimerAgreed event.
        new SimpleEula(getInstance()).show();
    }

    //END


    public void QuestionsUpdateNumberActivity() {
        Intent intent = new Intent(getInstance(), UpdateMyNumberActivity.class);
        startActivity(intent);
        this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        // Finishing removes this screen, so Back from UpdateMyNumberActivity does not return to
        // the questions.
        finish();
    }


    protected void dialog() {
        // The builder is created with this activity's instance as its Context.
        final MaterialDialog.Builder dg = new MaterialDialog.Builder(getInstance());
        dg.customView(R.layout.dialog_mess_box_success_verification, false);
        dg.positiveText(R.string.btn_ok);
        dg.positiveColorRes(R.color.primary);
        dg.titleColorRes(R.color.black);
        dg.contentColorRes(R.color.black);
        // With cancel turned off, the OK button is the only way out, and it always moves on to
        // UpdateMyNumberActivity.
        dg.cancelable(false);
        dg.callback(new MaterialDialog.ButtonCallback() {

            @Override
            public void onPositive(MaterialDialog dialog) {
                QuestionsUpdateNumberActivity();
            }
        });
        dg.show();
    }

    //callback listeners
    //callback for SecurityOptionsAsyncTask
    @Override
    public void onSecurityOptFinish(String result) {
        // Views are cleared in onDestroy, so a result arriving after that is ignored.
        if (mFrmRegPartOne == null)
            return;
        Utils.removeGenericProgressBar(getInstance(), mProgressBar);
        switch (result) {
            case "OK":
                // Switches from the first panel to the question panel before populateAnswers
                // builds the list.
                mFrmRegPartOne.setVisibility(View.GONE);
                mFrmRegPartTwo.setVisibility(View.VISIBLE);
                populateAnswers();
                break;
            case "ERROR INVALID USERNAME OR PHONE NUMBER":
                new GenericDialogPassword(getInstance(), R.string.error, R.string.username_phone_error).show();
                break;
            case "Error":
                new GenericDialog(getInstance(), R.string.error, R.string.connection_server_error).show();
                break;
            case "ERROR INVALID USERNAME":
                new GenericDialogPassword(getInstance(), R.string.error, R.string.invalid_username_error).show();
                break;
            case "ERROR INVALID SURVEY":
                new GenericDialogPassword(getInstance(), R.string.error, R.string.invalid_survey_error).show();
                break;
            case "INCONSISTENCY WITH QUESTIONS AND ANSWERS":
                new GenericDialogPassword(getInstance(), R.string.error, R.string.inconsistancy_questions_error).show();
                break;
            case "INVALID NUMBER PLEASE CONTACT SUPPORT":
                new GenericDialogPassword(getInstance(), R.string.error, R.string.username_phone_error).show();
            // Unlisted results only clear the progress bar and leave the first panel showing.
            default:
                break;
        }
    }
}
