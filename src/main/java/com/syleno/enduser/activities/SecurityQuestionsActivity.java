/*
 * Shows the logged-in user a list of security questions, collects one answer per question and
 * sends them to the server. onCreate starts SecurityOptionsLogonAsyncTask; its "OK" result makes
 * populateAnswers build the question list from ListHelpers data. Picks from
 * RegistrationDialogFragment arrive in onAnswerSelected and are kept in the static
 * QuestionsAdapter.mAnswers. The register button only shows the EULA; a MainDisclaimerAgreed event
 * then runs update, which starts VerifyNumberSecurityQuesAsyncTask, and its "OK" result shows a
 * success dialog leading to PreparingDashboardActivity. populateAnswers must run before update,
 * since update reads mQuestionsData and the answers it resets.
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
import android.view.ViewGroup;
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
import com.syleno.enduser.tasks.VerifyNumberSecurityQuesAsyncTask;
import com.syleno.enduser.utils.GenericDialog;
import com.syleno.enduser.utils.ListHelpers;
import com.syleno.enduser.utils.SimpleEula;
import com.syleno.enduser.utils.Utils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class SecurityQuestionsActivity extends AppCompatActivity implements View.OnClickListener, SecurityOptionsLogonAsyncTask.OnSecurityOptFinishCallback, VerifyNumberSecurityQuesAsyncTask.OnVerifyNumberSecurityQuesFinishCallback,RegistrationDialogFragment.FragmentEvents,QuestionsAdapter.FragmentQuestionEvents {
    /**
     * Set in onCreate; every dialog and task here gets getInstance() as its context, which is the
     * most recently created activity.
     */
    private static SecurityQuestionsActivity instance;
    @InjectView(R.id.pnlRegOptRecyclerView)
    RecyclerView mRegOptRecyclerView;
    /**
     * Returned by showGenericProgressBar in onCreate and removed by whichever task callback runs.
     */
    private RelativeLayout mProgressBar;
    @InjectView(R.id.btnRegister)
    Button mBtnRegister;
    private QuestionsAdapter mAdapter;
    @InjectView(R.id.tool_bar_)
    Toolbar mToolbar;
    /**
     * Null until populateAnswers copies it from ListHelpers; update reads the survey id from
     * element 0.
     */
    private List<RegistrationSecOptionsRestModel.Datum> mQuestionsData;

    public static SecurityQuestionsActivity getInstance() {
        return instance;
    }

    @Override
    public void onSecurityOptFinish(String aResult) {
        Utils.removeGenericProgressBar(getInstance(),mProgressBar);
        switch(aResult) {
            case "ERROR INVALID USERNAME OR PHONE NUMBER":
                new GenericDialog(getInstance(),R.string.error,R.string.username_phone_error).show();
                break;
            case "Error":
                new GenericDialog(getInstance(),R.string.error,R.string.connection_server_error).show();
                break;
            case "ERROR INVALID USERNAME":
                new GenericDialog(getInstance(),R.string.error,R.string.invalid_username_error).show();
                break;
            case "ERROR INVALID SURVEY":
                new GenericDialog(getInstance(),R.string.error,R.string.invalid_survey_error).show();
                break;
            case "INCONSISTENCY WITH QUESTIONS AND ANSWERS":
                new GenericDialog(getInstance(),R.string.error,R.string.inconsistancy_questions_error).show();
                break;
            case "INVALID NUMBER PLEASE CONTACT SUPPORT":
                new GenericDialog(getInstance(),R.string.error,R.string.username_phone_error).show();
                break;
            case "OK":
                // The injected fields are null after onDestroy, so a result that arrives after the
                // activity is gone is dropped here.
                if (mFrmRegPartOne == null) {
                    break;
                }
                mFrmRegPartOne.setVisibility(View.GONE);
                mFrmRegPartTwo.setVisibility(View.VISIBLE);
                // Swaps to the second panel before filling it with the loaded questions.
                populateAnswers();
                break;
        }
    }

    public static void setInstance(SecurityQuestionsActivity instance) {
        SecurityQuestionsActivity.instance = instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the task starts so RegSecOptionsLoaded and MainDisclaimerAgreed reach
        // the onEventMainThread methods; unregistered in onDestroy.
        EventBus.getDefault().register(this);
        setContentView(R.layout.fragment_registration_first);
        // Must run before any injected field is used, including mToolbar on the next lines.
        ButterKnife.inject(this);
        // Set before the task is built, because getInstance() is its context argument.
        setInstance(this);
        setSupportActionBar(mToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("");
            getSupportActionBar().show();
        }
        mProgressBar = Utils.showGenericProgressBar(this);

        // The ids are appended to "" only to pass them as String parameters.
        new SecurityOptionsLogonAsyncTask(getInstance(),this).execute(MainApplication.userLoginModel.getUserId()+"",MainApplication.userLoginModel.getClientUserId()+"");

        mFrmRegPartOne.setVisibility(View.GONE);
        mBtnRegister.setOnClickListener(this);
        // onClick only handles the btnRegister id, so clicks on the list fall through its switch.
        mRegOptRecyclerView.setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ButterKnife.reset(this);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View view) {
        // Only the register button is handled; any other id does nothing.
        switch (view.getId()) {
            case R.id.btnRegister:
                onUpdateClicked();
                break;
        }
    }

    /**
     * Answers are not sent from here; update runs only when a MainDisclaimerAgreed event with
     * agreement arrives.
     */
    private void onUpdateClicked() {

        OnDisclaimerClicked ();

    }

    @Override
    public void OnVerifyNumberSecurityQuesFinish(String aResult) {
        Utils.removeGenericProgressBar(getInstance(), mProgressBar);
        switch(aResult) {
            case "ERROR INVALID USERNAME OR PHONE NUMBER":
                new GenericDialog(getInstance(),R.string.error,R.string.username_phone_error).show();
                break;
            case "Error":
                new GenericDialog(getInstance(),R.string.error,R.string.connection_server_error).show();
                break;
            case "ERROR INVALID USERNAME":
                new GenericDialog(getInstance(),R.string.error,R.string.invalid_username_error).show();
                break;
            case "ERROR INVALID SURVEY":
                new GenericDialog(getInstance(),R.string.error,R.string.invalid_survey_error).show();
                break;
            case "INCONSISTENCY WITH QUESTIONS AND ANSWERS":
                new GenericDialog(getInstance(),R.string.error,R.string.inconsistancy_questions_error).show();
                break;
            case "INVALID NUMBER PLEASE CONTACT SUPPORT":
                new GenericDialog(getInstance(),R.string.error,R.string.username_phone_error).show();
                break;
            case "ERROR INVALID SESSION ":
                new GenericDialog(getInstance(),R.string.error,R.string.invalid_session_error).show();
                break;
            case "ERROR UPDATE SECURITY_QUEST":
                new GenericDialog(getInstance(),R.string.error,R.string.update_security__quest_error).show();
                break;
            case "OK":
                dialog();
                break;

        }
    }

    /**
     * Attaches mAdapter, which stays null until populateAnswers has run, so an earlier event sets
     * the layout manager with no adapter.
     */
    public void onEventMainThread(Events.RegSecOptionsLoaded e) {
        Log.e("", e.toString());
        if (ListHelpers.getRegSecOptionModel() != null ){
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getInstance());
            mRegOptRecyclerView.setLayoutManager(mLayoutManager);
            mRegOptRecyclerView.setAdapter(mAdapter);
            }

    }
    /**
     * update runs only for a non-null event whose user agreed.
     */
    public void onEventMainThread(Events.MainDisclaimerAgreed e) {

        if (e != null && e.isUserAgreed()) {

            update();
        }
    }

    /**
     * Joins mAnswers into three ';'-separated lists in ascending question-id order. Example:
     * {5:"Blue;12;", 9:"Other;30;my text"} gives question ids "5;9", answer ids "12;30" and other
     * texts ";my text". The answer id is cut between the first and last ';', so answer text
     * containing ';' shifts it and other text containing ';' is split.
     */
    public void update() {

        String mQuestionIds ="";
        String mAnswerIds="";
        String mOtherAnswers="";
        int s = QuestionsAdapter.mAnswers.size();
        // With no answers nothing is sent and the user gets no message.
        if (s>0)
        {
            // Each stored answer has the form "answerText;answerId;otherText"
            for (int i = 0; i<s;i++)
            {
                int key = QuestionsAdapter.mAnswers.keyAt(i);
                String mThisAnswer = QuestionsAdapter.mAnswers.get(key);
                mQuestionIds+=key+";";
                mAnswerIds+=mThisAnswer.substring(mThisAnswer.indexOf(";")+1,mThisAnswer.lastIndexOf(";"))+";";
                mOtherAnswers+=mThisAnswer.substring(mThisAnswer.lastIndexOf(";")+1)+";";
            }

           // Each list is cut at its last ';' to drop the trailing separator.
           new VerifyNumberSecurityQuesAsyncTask(getInstance(), this).execute(MainApplication.userLoginModel.getUserId()+"", MainApplication.userLoginModel.getClientUserId()+"",  mQuestionsData.get(0).getOutSurveyId()+"", mQuestionIds.substring(0,mQuestionIds.lastIndexOf(";")),
                    mAnswerIds.substring(0,mAnswerIds.lastIndexOf(";")), mOtherAnswers.substring(0,mOtherAnswers.lastIndexOf(";")));


        }

    }

    /**
     * Keeps the first item of each run of equal question ids, so duplicates are removed only when
     * adjacent: ids [3,3,4,3] give [3,4,3]. lastQuestionId starts at 0, so leading items with
     * question id 0 are dropped.
     */
    static List<RegistrationSecOptionsRestModel.Datum> removeDuplicates(List<RegistrationSecOptionsRestModel.Datum> mQuestionsData) {
        List<RegistrationSecOptionsRestModel.Datum> resultDuplicate = new ArrayList<>();
        int lastQuestionId = 0;

        for (RegistrationSecOptionsRestModel.Datum item : mQuestionsData) {
            if (lastQuestionId != item.getOutSurveyQuestionId()){
                resultDuplicate.add(item);
                lastQuestionId = item.getOutSurveyQuestionId();
            }
        }
        return resultDuplicate;
    }

    @Override
    public void onAnswerSelected(int aQuestionId,int aAnswerId, String aAnswerText,String aOtherText) {
       // SparseArray.append falls back to put for a key not above the largest one, so answering a
       // question again replaces its earlier entry; the "text;id;other" form is what update
       // parses.
       QuestionsAdapter.mAnswers.append(aQuestionId, aAnswerText+";"+aAnswerId+";"+aOtherText);
        mAdapter.dataSetChanged();
    }

    @Override
    public void onSelectQuestion(int aQuestionId) {
        FragmentManager fm = getSupportFragmentManager();
        // The activity is passed as requester so the fragment can report back through the
        // FragmentEvents interface it implements.
        RegistrationDialogFragment mFrag = RegistrationDialogFragment.newInstance(aQuestionId);
        mFrag.setRequestingFrag(this);
        mFrag.show(fm, "");
    }

    public interface VehicleFleetFragmentEvents {
        void onVehicleSelected(String result);
    }

    VehicleFleetFragmentEvents mReqFragment;

    public void setRequestingFrag(VehicleFleetFragmentEvents req) {
        mReqFragment = req;
    }
    @InjectView(R.id.frmRegPartTwo)
    LinearLayout mFrmRegPartTwo;
    @InjectView(R.id.frmRegPartOne)
    LinearLayout mFrmRegPartOne;
    /**
     * Keeps the previous list when ListHelpers has no model, and starts a new answer map each
     * time, discarding earlier selections.
     */
    public void populateAnswers() {
        if (ListHelpers.getRegSecOptionModel() != null) {
            mQuestionsData = ListHelpers.getRegSecOptionModel().getData();
        }

        if (mQuestionsData != null) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Full width and content height for the list inside the second panel.
            mRegOptRecyclerView.setLayoutParams(params);
            mAdapter = new QuestionsAdapter(getInstance(), this, removeDuplicates(mQuestionsData));
            mRegOptRecyclerView.setAdapter(mAdapter);
            QuestionsAdapter.mAnswers = new SparseArray<>();

        }
    }
    /**
     * Cannot be cancelled, so OK is the only way out; it opens the dashboard and finishes this
     * activity so back does not return here.
     */
    protected void dialog() {
        MaterialDialog.Builder dialog = new MaterialDialog.Builder(getInstance());
        dialog.customView(R.layout.dialog_mess_box_success_update, false);
        dialog.positiveText(R.string.btn_ok);
        dialog.positiveColorRes(R.color.primary);
        dialog.titleColorRes(R.color.black);
        dialog.contentColorRes(R.color.black);
        dialog.cancelable(false);
        dialog.callback(new MaterialDialog.ButtonCallback() {
            @Override
            public void onPositive(MaterialDialog dialog) {
                Intent intent = new Intent(getInstance(), PreparingDashboardActivity.class);
                SecurityQuestionsActivity.this.startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                finish();
            }
        });

        dialog.show();
    }

    private void OnDisclaimerClicked() {
        new SimpleEula(getInstance()).show();
    }

    /**
     * With no call to super the back key does nothing, leaving the success dialog as the only exit
     * shown.
     */
    @Override
    public void onBackPressed() {
        // To avoid closing app
    }
}
