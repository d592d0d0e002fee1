/*
 * Runs the security-question step of password recovery: onCreate reads the username, phone and
 * sub-user from the Intent and starts SecurityOptionsAsyncTask, whose status string arrives in
 * onSecurityOptFinish. On "OK" the first panel is swapped for the second and populateAnswers
 * builds the question list from ListHelpers and empties the static QuestionsAdapter.mAnswers map.
 * onSelectQuestion opens RegistrationDialogFragment for one question, and onAnswerSelected stores
 * each picked answer in that shared map. The verify button shows the SimpleEula dialog, and an
 * agreed MainDisclaimerAgreed event then calls update, which joins the stored answers and starts
 * VerifyUserSecurityQnsPasswordAsyncTask, ending in a success or error dialog.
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
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.syleno.enduser.R;
import com.syleno.enduser.adapters.QuestionsAdapter;
import com.syleno.enduser.fragments.RegistrationDialogFragment;
import com.syleno.enduser.models.Events;
import com.syleno.enduser.restmodels.RegistrationSecOptionsRestModel;
import com.syleno.enduser.tasks.SecurityOptionsAsyncTask;
import com.syleno.enduser.tasks.VerifyUserSecurityQnsPasswordAsyncTask;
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

public class QuestionVerificationPasswordActivity extends AppCompatActivity implements View.OnClickListener,
        SecurityOptionsAsyncTask.OnSecurityOptFinishCallback, VerifyUserSecurityQnsPasswordAsyncTask.OnVerifyUserSecurityQnsPasswordFinishCallback,
        RegistrationDialogFragment.FragmentEvents, QuestionsAdapter.FragmentQuestionEvents {
    /**
     * Assigned in onCreate; getInstance() supplies this as the Context for every task, dialog and
     * progress bar in the class, so it must be set before any of them is created.
     */
    private static QuestionVerificationPasswordActivity instance;
    /**
     * Created in populateAnswers after a successful options load; onAnswerSelected and the
     * RegSecOptionsLoaded handler use whatever it holds at that moment.
     */
    private QuestionsAdapter mAdapter;

    //Bundled variables
    private String mUsername;
    /**
     * Formatted with Validation.validateFormat for the options fetch but sent unformatted to the
     * verification task.
     */
    private String mPhone;
    /**
     * Holds the literal string "null" when the Intent supplied an empty value.
     */
    private String mSubUser;


    public static QuestionVerificationPasswordActivity getInstance() {
        return instance;
    }

    public static void setInstance(QuestionVerificationPasswordActivity _instance) {
        instance = _instance;
    }

    //region Views
    @InjectView(R.id.pnlRegOptRecyclerView)
    RecyclerView mRegOptRecyclerView;


    @InjectView(R.id.btnRegister)
    Button mUpdate;
    /**
     * Reassigned by onCreate and update from Utils.showGenericProgressBar and handed to
     * Utils.removeGenericProgressBar when a task result arrives.
     */
    private RelativeLayout mProgressBar;

    @InjectView(R.id.tool_bar_)
    Toolbar mToolbar;


    /**
     * Raw rows from ListHelpers, which can repeat a question id on consecutive rows;
     * removeDuplicates collapses those before the adapter sees them.
     */
    private List<RegistrationSecOptionsRestModel.Datum> mQuestionsData;

    @InjectView(R.id.frmRegPartTwo)
    LinearLayout mFrmRegPartTwo;

    @InjectView(R.id.frmRegPartOne)
    LinearLayout mFrmRegPartOne;

    @InjectView(R.id.layout_confirmation)
    RelativeLayout mLayout_confirmation;


    //endregion
    VehicleFleetFragmentEvents mReqFragment;


    /**
     * Matches the task's status string exactly against the known values; any other string only
     * removes the progress bar. Errors here use GenericDialogPassword, except "ERROR ANSWER_ALL
     * QS", which uses GenericDialog.
     */
    @Override
    public void onSecurityOptFinish(String result) {
        // Views are cleared in onDestroy, so a result arriving after that is ignored.
        if (mFrmRegPartOne == null)
            return;
        Utils.removeGenericProgressBar(getInstance(), mProgressBar);

        switch (result) {
            // The only path that moves on to answering: panel one is hidden, panel two shown, and
            // the question list is built.
            case "OK":
                mFrmRegPartOne.setVisibility(View.GONE);
                mFrmRegPartTwo.setVisibility(View.VISIBLE);
                populateAnswers();
                break;
            case "ERROR INVALID USERNAME OR PHONE NUMBER":
                new GenericDialogPassword(getInstance(), R.string.error, R.string.username_phone_error).show();
                break;
            case "Error":
                new GenericDialogPassword(getInstance(), R.string.error, R.string.connection_server_error).show();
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
            // Reuses the message of the invalid username-or-phone case.
            case "INVALID NUMBER PLEASE CONTACT SUPPORT":
                new GenericDialogPassword(getInstance(), R.string.error, R.string.username_phone_error).show();
                break;
            case "ERROR ANSWER_ALL QS":
                new GenericDialog(getInstance(), R.string.error, R.string.answer_all_questions).show();
                break;
        }
    }

    /**
     * Every error here uses GenericDialog; a status string that matches no case only removes the
     * progress bar.
     */
    @Override
    public void OnVerifyUserSecurityQnsPasswordFinish(String result) {
        Utils.removeGenericProgressBar(getInstance(), mProgressBar);

        switch (result) {
            // Success shows the non-cancelable confirmation dialog built in dialog().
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
            // The label ends with a space, so the task's string must carry that trailing space to
            // match.
            case "ERROR INVALID SESSION ":
                new GenericDialog(getInstance(), R.string.error, R.string.invalid_session_error).show();
                break;
            case "ERROR UPDATE SECURITY_QUEST":
                new GenericDialog(getInstance(), R.string.error, R.string.update_security__quest_error).show();
                break;
            case "ERROR ANSWER_ALL QS":
                new GenericDialog(getInstance(), R.string.error, R.string.answer_all_questions).show();
                break;
            case "ERROR_SECURITY_QUESTIONS_VIRIFICATION":
                new GenericDialog(getInstance(), R.string.error, R.string.error_security_question_verification).show();
                break;
        }
    }

    public void setRequestingFrag(VehicleFleetFragmentEvents mReq) {
        mReqFragment = mReq;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Enables the two onEventMainThread handlers below; onDestroy unregisters them.
        EventBus.getDefault().register(this);
        setContentView(R.layout.item_security_questions);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Has to follow setContentView, since the views are looked up in the content layout, and
        // come before any use of the injected fields below.
        ButterKnife.inject(this);
        // Set here so the getInstance() calls further down return this activity.
        setInstance(this);
        //Pump toolbar
        setSupportActionBar(mToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("");
            getSupportActionBar().show();
        }


        //Get bundled values
        Intent intent = getIntent();
        mUsername = intent.getStringExtra(Constants.FORGOT_PASSWORD_USERNAME);
        mPhone = intent.getStringExtra(Constants.FORGOT_PASSWORD_PHONE);
        mSubUser = intent.getStringExtra(Constants.FORGOT_PASSWORD_SUBUSER);
        // The sub-user extra must be present, since equals is called on it; an empty value becomes
        // the literal "null", which update passes as-is.
        if (mSubUser.equals("")) {
            mSubUser = "null";
        }

        // The spinner stays until onSecurityOptFinish removes it.
        mProgressBar = Utils.showGenericProgressBar(this);
        SecurityOptionsAsyncTask mRegistrationAsync = new SecurityOptionsAsyncTask(getInstance(), this);
        mRegistrationAsync.execute(mUsername, Validation.validateFormat(mPhone));
        mLayout_confirmation.setVisibility(View.GONE);
        mUpdate.setOnClickListener(this);
        mUpdate.setText(R.string.btn_security_quest_verify);
        // onClick acts only on the btnRegister id, so clicks on the list itself match no case.
        mRegOptRecyclerView.setOnClickListener(this);


    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // After this the injected fields are null, which onSecurityOptFinish checks to skip late
        // results.
        ButterKnife.reset(this);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnRegister:
                // The action bar is hidden before the disclaimer; nothing in this class shows it
                // again.
                if (getSupportActionBar() != null) getSupportActionBar().hide();
                onUpdateClicked();
                break;
        }
    }

    /**
     * No request is sent here; update runs later, on a MainDisclaimerAgreed event whose
     * isUserAgreed is true.
     */
    private void onUpdateClicked() {
        OnDisclaimerClicked();

    }


    /**
     * When the options model exists, gives the list a vertical LinearLayoutManager and reattaches
     * whatever mAdapter holds now; populateAnswers sets no layout manager, so the list gets one
     * only here.
     */
    public void onEventMainThread(Events.RegSecOptionsLoaded e) {
        Log.e("", e.toString());

        if (ListHelpers.getRegSecOptionModel() != null) {

            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getInstance());
            mRegOptRecyclerView.setLayoutManager(mLayoutManager);
            mRegOptRecyclerView.setAdapter(mAdapter);


        }
    }

    public interface VehicleFleetFragmentEvents {
        void onVehicleSelected(final String vehicle);
    }


    /**
     * Null events and refusals are ignored; only agreement sends the answers.
     */
    public void onEventMainThread(Events.MainDisclaimerAgreed e) {
        if (e != null && e.isUserAgreed()) {
            update();
        }
    }





    public void update() {
        // If nothing has been answered, the spinner is shown, no request is made and the spinner
        // is removed again.
        mProgressBar = Utils.showGenericProgressBar(this);
        String questionIds = "";
        String answerIds = "";
        String otherIds = "";

        // The map is static and shared with QuestionsAdapter; each value has the form
        // answerText;answerId;otherText, as written by onAnswerSelected.
        int size = QuestionsAdapter.mAnswers.size();

        if (size > 0) {
            for (int i = 0; i < size; i++) {
                // get the object by the key.
                int key = QuestionsAdapter.mAnswers.keyAt(i);
                String mThisAnswer = QuestionsAdapter.mAnswers.get(key);
                questionIds = questionIds + key + ";";
                // The id is the text between the first and last ';' and the other text follows the
                // last one, e.g. "Blue;7;none" gives "7" and "none"; an answer text containing ';'
                // would shift these cuts. Keys come out in SparseArray ascending order, so keys 3
                // and 5 give "3;5;".
                answerIds = answerIds + mThisAnswer.substring(mThisAnswer.indexOf(";") + 1, mThisAnswer.lastIndexOf(";")) + ";";

                otherIds = otherIds + mThisAnswer.substring(mThisAnswer.lastIndexOf(";") + 1) + ";";
            }


            VerifyUserSecurityQnsPasswordAsyncTask mVerifyUserSecurityQnsPasswordAsync = new VerifyUserSecurityQnsPasswordAsyncTask(getInstance(), this);
            // Each list loses its trailing ';', e.g. "3;5;" becomes "3;5"; arguments are username,
            // sub-user, unformatted phone, a fixed "1", then the question, answer and other lists.
            mVerifyUserSecurityQnsPasswordAsync.execute(mUsername, mSubUser, mPhone, "1", questionIds.substring(0, questionIds.lastIndexOf(";")), answerIds.substring(0, answerIds.lastIndexOf(";")), otherIds.substring(0, otherIds.lastIndexOf(";")));
        } else {
            Utils.removeGenericProgressBar(getInstance(), mProgressBar);
        }

    }

    /**
     * Keeps an item only when its question id differs from the id kept just before it, so only
     * adjacent repeats are dropped: ids 4,4,5,4 give 4,5,4. The tracker starts at 0, so a leading
     * item with id 0 is dropped as well. Returns a new list.
     */
    static List<RegistrationSecOptionsRestModel.Datum> removeDuplicates(List<RegistrationSecOptionsRestModel.Datum> mQuestionsData) {
        List<RegistrationSecOptionsRestModel.Datum> resultDuplicate = new ArrayList<>();
        int x = 0;
        for (RegistrationSecOptionsRestModel.Datum item : mQuestionsData) {
            if (x != item.getOutSurveyQuestionId()) {
                resultDuplicate.add(item);
                x = item.getOutSurveyQuestionId();
            }
        }
        return resultDuplicate;
    }

    /**
     * SparseArray.append replaces the value when the key already exists, so picking again for the
     * same question overwrites its earlier answer.
     */
    @Override
    public void onAnswerSelected(int mQuestionId, int AnswerId, String AnswerText, String OtherText) {
        //Update map with the new values
        QuestionsAdapter.mAnswers.append(mQuestionId, AnswerText + ";" + AnswerId + ";" + OtherText);
        mAdapter.dataSetChanged();

    }

    /**
     * The fragment gets this activity as its requester and is shown with an empty tag.
     */
    @Override
    public void onSelectQuestion(int mQuestionId) {
        FragmentManager fm = getSupportFragmentManager();
        RegistrationDialogFragment mFrag;
        mFrag = RegistrationDialogFragment.newInstance(mQuestionId);
        mFrag.setRequestingFrag(this);
        mFrag.show(fm, "");
    }


    /**
     * Without a model, mQuestionsData keeps its earlier value and, if that is still null, nothing
     * is built; otherwise the list is set to full width and wrap-content height and gets a new
     * adapter over the deduplicated questions.
     */
    public void populateAnswers() {

        if (ListHelpers.getRegSecOptionModel() != null) {
            mQuestionsData = ListHelpers.getRegSecOptionModel().getData();
        }

        if (mQuestionsData != null) {

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            mRegOptRecyclerView.setLayoutParams(params);

            mAdapter = new QuestionsAdapter(getInstance(), this, removeDuplicates(mQuestionsData));

            mRegOptRecyclerView.setAdapter(mAdapter);

            // Replaced after the adapter is built, so answers stored before this point are
            // dropped.
            QuestionsAdapter.mAnswers = new SparseArray<>();


        }

    }

    private void OnDisclaimerClicked() {
        // Uses the shared instance as its Context and is shown straight away.
        SimpleEula eula = new SimpleEula(getInstance());
        eula.show();
    }

    /**
     * Builds a non-cancelable success dialog from a custom layout; its positive callback has no
     * body, so pressing OK starts no further action in this class.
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
            }


        });
        dialog.show();

    }

}
