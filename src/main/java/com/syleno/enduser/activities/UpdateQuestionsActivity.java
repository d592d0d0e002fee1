/*
 * Loads the user's security questions, lets the user choose answers and sends them back to the
 * server. onCreate registers with EventBus, injects the views, shows a progress bar and starts
 * SecurityOptionsLogonAsyncTask. On an OK result, populateAnswers builds a QuestionsAdapter from
 * the ListHelpers model and resets the static QuestionsAdapter.mAnswers. Choosing a question opens
 * RegistrationDialogFragment, and onAnswerSelected stores its answer in mAnswers. The update
 * button shows SimpleEula; a MainDisclaimerAgreed event runs update(), and an OK result shows a
 * success dialog that leads to PreparingDashboardActivity.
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
import com.syleno.enduser.tasks.UpdateSecurityQuesAsyncTask;
import com.syleno.enduser.utils.GenericDialog;
import com.syleno.enduser.utils.ListHelpers;
import com.syleno.enduser.utils.SimpleEula;
import com.syleno.enduser.utils.Utils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class UpdateQuestionsActivity extends AppCompatActivity implements
        View.OnClickListener, SecurityOptionsLogonAsyncTask.OnSecurityOptFinishCallback,
        UpdateSecurityQuesAsyncTask.OnUpdateSecurityQuesFinishCallback,
        RegistrationDialogFragment.FragmentEvents, QuestionsAdapter.FragmentQuestionEvents  {

    /**
     * Progress overlay from Utils.showGenericProgressBar; a new one replaces this field on each
     * show, and both task callbacks remove it.
     */
    private RelativeLayout mProgressBar;
    @InjectView(R.id.btnRegister) Button mUpdate;
    @InjectView(R.id.pnlRegOptRecyclerView)
    RecyclerView mRegOptRecyclerView;
    @InjectView(R.id.frmRegPartTwo)
    LinearLayout mFrmRegPartTwo;
    @InjectView(R.id.frmRegPartOne)
    LinearLayout mFrmRegPartOne;
    @InjectView(R.id.tool_bar_)
    Toolbar mToolbar;
    private QuestionsAdapter mAdapter;

    /**
     * Set in onCreate; getInstance() is the Context passed to tasks, dialogs and adapters
     * throughout.
     */
    private static UpdateQuestionsActivity instance;

    /**
     * Full question rows from the server model, duplicates kept; update() reads the survey id from
     * element 0, so populateAnswers must have filled it first.
     */
    private List<RegistrationSecOptionsRestModel.Datum> mQuestionsData;

    public static UpdateQuestionsActivity getInstance() {
        return instance;
    }
    public static void setInstance(UpdateQuestionsActivity _instance) {
        instance = _instance;
    }

    VehicleFleetFragmentEvents mReqFragment;
    public interface VehicleFleetFragmentEvents {
        public void onVehicleSelected(String mVehicle);
    }

    // ____________________________________________________________________________ onSecurityOptFinish
    @Override
    public void onSecurityOptFinish(String _result) {
        // Views are reset in onDestroy, so a result arriving after that is ignored.
        if (mFrmRegPartTwo == null) {
            return;
        }
        // The bar shown in onCreate is removed before the outcome is handled, whatever the result.
        Utils.removeGenericProgressBar(getInstance(), mProgressBar);
        // Matches exact server strings; any other value reaches default and shows nothing, and a
        // null result throws NullPointerException, as a switch on a null String does.
        switch (_result) {
            case "OK":
                // The question panel is shown and filled only on success.
                mFrmRegPartTwo.setVisibility(View.VISIBLE);
                populateAnswers();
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
            default:
                break;
        }

    }

    // ____________________________________________________________________________ OnUpdateSecurityQuesFinish
    @Override
    public void OnUpdateSecurityQuesFinish(String _result) {
        Utils.removeGenericProgressBar(getInstance(), mProgressBar);
        // Same mapping as onSecurityOptFinish plus session, update and answer-all codes; "ERROR
        // INVALID SESSION " keeps its trailing space and must match it exactly.
        switch (_result) {
            case "OK":
                // On success the dialog's OK button is the only way on, to the dashboard.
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
            case "ERROR ANSWER_ALL QS":
                new GenericDialog(getInstance(), R.string.error, R.string.answer_all_questions).show();
                break;
            default:
                break;
        }

    }

    // ____________________________________________________________________________ set Fragment
    public void setRequestingFrag(VehicleFleetFragmentEvents _Req) {
        mReqFragment = _Req;
    }


    // ____________________________________________________________________________ onCreate
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unregistered in onDestroy; delivers RegSecOptionsLoaded and MainDisclaimerAgreed to the
        // onEventMainThread handlers.
        EventBus.getDefault().register(this);


        setContentView(R.layout.update_security_qs);
        // Must follow setContentView so the views exist, and precede every use of the injected
        // fields below.
        ButterKnife.inject(this);
        // Set before any getInstance() call below, which would otherwise return a previous
        // activity or null.
        setInstance(this);

        setSupportActionBar(mToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("");
            getSupportActionBar().show();
        }

        // onSecurityOptFinish removes this bar when the task reports back.
        mProgressBar = Utils.showGenericProgressBar(this);

        // Sends user id and client user id as strings; the result comes back through
        // onSecurityOptFinish.
        new SecurityOptionsLogonAsyncTask(getInstance(), this).execute(MainApplication.userLoginModel.getUserId() + "", MainApplication.userLoginModel.getClientUserId() + "");
        // Part two stays as laid out until an OK result makes it visible.
        mFrmRegPartOne.setVisibility(View.GONE);

        mUpdate.setOnClickListener(this);

        // onClick has no case for this view's id, so its clicks fall to default.
        mRegOptRecyclerView.setOnClickListener(this);

    }

    // ____________________________________________________________________________ onDestroy
    @Override
    public void onDestroy() {
        super.onDestroy();
        ButterKnife.reset(this);
        EventBus.getDefault().unregister(this);
    }

    // ____________________________________________________________________________ onClick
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

    // ____________________________________________________________________________ onUpdateClicked
    private void onUpdateClicked() {
        // Pressing update sends nothing by itself; the request is built only in the
        // MainDisclaimerAgreed handler.
        OnDisclaimerClicked();
    }

    // ____________________________________________________________________________ onEventMainThread Loaded
    public void onEventMainThread(Events.RegSecOptionsLoaded e) {
        // Logs the event under an empty tag at error level.
        Log.e("", e.toString());

        // Reuses whatever mAdapter holds; before populateAnswers has run it is null and the list
        // stays empty.
        if (ListHelpers.getRegSecOptionModel() != null) {
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getInstance());

            mRegOptRecyclerView.setLayoutManager(mLayoutManager);

            mRegOptRecyclerView.setAdapter(mAdapter);
        }
    }

    // ____________________________________________________________________________ onEventMainThread Agreed
    public void onEventMainThread(Events.MainDisclaimerAgreed e) {
        /* Agreed to Disclaimer */
        if (e != null && e.isUserAgreed()) {

            // The task is started before the progress bar is shown. Its callback runs on the main
            // thread, after this handler returns, so the bar always exists by the time the
            // callback removes it. The bar is shown only when update() sent a request.
            update();

            // Same test update() uses, so a bar is shown only when a request went out and the
            // callback will remove it.
            if (QuestionsAdapter.mAnswers.size() > 0) {
                mProgressBar = Utils.showGenericProgressBar(this);
            }
        }
    }
    public void update()
    {
        int mIndex;
        String mQuestionIDs = "";
        String mAnswers = "";
        String mOtherAnswers = "";

        // Static map shared with QuestionsAdapter, keyed by question id; SparseArray.keyAt walks
        // keys in ascending order.
        int mLength = QuestionsAdapter.mAnswers.size();

        // With no answers nothing is sent and no callback follows.
        if (mLength > 0) {
            for (mIndex = 0; mIndex < mLength; mIndex++) {
                int mKey = QuestionsAdapter.mAnswers.keyAt(mIndex);
                // Stored as "answerText;answerId;otherText"
                String mThisAnswer = QuestionsAdapter.mAnswers.get(mKey);

                mQuestionIDs += mKey + "" + ";";

                // Takes the middle field, the answer id, between the first and last ';'; an
                // answerText containing ';' would shift these bounds. Example: "Blue;12;" gives
                // "12".
                String mAnswerText = mThisAnswer.substring(mThisAnswer.indexOf(";") + 1, mThisAnswer.lastIndexOf(";"));
                mAnswers += mAnswerText + ";";

                // Takes the text after the last ';', which may be empty. Example: "Other;40;Rex"
                // gives "Rex", "Blue;12;" gives "".
                String mOtherAnswerText = mThisAnswer.substring(mThisAnswer.lastIndexOf(";") + 1);
                mOtherAnswers += mOtherAnswerText + ";";
            }

            // Each substring drops the trailing ';'. Example: keys 5 and 9 with "Blue;12;" and
            // "Other;40;Rex" send "5;9", "12;40" and ";Rex" after user id, client user id and the
            // survey id.
            new UpdateSecurityQuesAsyncTask(getInstance(), this).execute(MainApplication.userLoginModel.getUserId() + "", MainApplication.userLoginModel.getClientUserId() + "", mQuestionsData.get(0).getOutSurveyId() + "", mQuestionIDs.substring(0, mQuestionIDs.lastIndexOf(";")), mAnswers.substring(0, mAnswers.lastIndexOf(";")), mOtherAnswers.substring(0, mOtherAnswers.lastIndexOf(";")));

        }
    }



    // ____________________________________________________________________________ removeDuplicates
    static List<RegistrationSecOptionsRestModel.Datum> removeDuplicates(List<RegistrationSecOptionsRestModel.Datum> mQuestionsData) {
        // Drops a row only when its question id equals the previous row's, so only consecutive
        // repeats go. Example: ids 3,3,4,3 keep 3,4,3.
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

    // ____________________________________________________________________________ onAnswerSelected
    @Override
    public void onAnswerSelected(int mQuestionId, int _AnswerId, String _AnswerText, String _OtherText) {
        // SparseArray.append falls back to put when the key is not the largest, so answering the
        // same question again replaces the earlier value.
        QuestionsAdapter.mAnswers.append(mQuestionId, _AnswerText + ";" + _AnswerId + ";" + _OtherText);
        // Redraws the list so the chosen answer shows under its question.
        mAdapter.dataSetChanged();
    }

    // ____________________________________________________________________________ onSelectQuestion
    @Override
    public void onSelectQuestion(int mQuestionId) {

        FragmentManager fm = getSupportFragmentManager();
        RegistrationDialogFragment mFrag = RegistrationDialogFragment.newInstance(mQuestionId);
        // The fragment reports the chosen answer back through onAnswerSelected on this activity.
        mFrag.setRequestingFrag(this);
        mFrag.show(fm, "");
    }

    // ____________________________________________________________________________ populateAnswers
    public void populateAnswers() {
        if (ListHelpers.getRegSecOptionModel() != null) {
            // Keeps the previous mQuestionsData when the model is null.
            mQuestionsData = ListHelpers.getRegSecOptionModel().getData();
        }
        if (mQuestionsData != null) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mRegOptRecyclerView.setLayoutParams(params);
            // Only the adapter gets the deduplicated rows; mQuestionsData keeps the full list for
            // update().
            mAdapter = new QuestionsAdapter(getInstance(), this, removeDuplicates(mQuestionsData));
            mRegOptRecyclerView.setAdapter(mAdapter);
            // Clears answers from any earlier load; since the map is static, every
            // QuestionsAdapter sees this new instance.
            QuestionsAdapter.mAnswers = new SparseArray<>();

        }
    }


    // ____________________________________________________________________________ onDisclaimerClicked
    private void OnDisclaimerClicked() {
        new SimpleEula(getInstance()).show();
    }



    // ____________________________________________________________________________ onBackPressed
    @Override
    public void onBackPressed() {
        // Back always goes to StartActivity and finishes this screen rather than returning through
        // the back stack.
        Intent intent = new Intent(getInstance(), StartActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        finish();
    }

    // ____________________________________________________________________________ QuestionsUpdateActivity
    public void QuestionsUpdateActivity() {
        // Leaves for the dashboard and finishes this screen, so back does not return here.
        Intent intent = new Intent(getInstance(), PreparingDashboardActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

        finish();
    }

    protected void dialog() {
        MaterialDialog.Builder dialog = new MaterialDialog.Builder(getInstance());
        dialog.customView(R.layout.dialog_mess_box_success_verification, false);
        dialog.positiveText(R.string.btn_ok);
        dialog.positiveColorRes(R.color.primary);
        dialog.titleColorRes(R.color.black);

        dialog.contentColorRes(R.color.black);

        // Not cancelable, so the dialog closes only through its OK button, which always navigates
        // away.
        dialog.cancelable(false);
        dialog.callback(new MaterialDialog.ButtonCallback()

        {
            @Override
            public void onPositive(MaterialDialog dialog) {

                QuestionsUpdateActivity();


            }
        });
        dialog.show();
    }




}
