/*
 * Runs the security-question check that must pass before a user's phone number is changed.
 * onCreate loads the security options with SecurityOptionsLogonAsyncTask; on "OK" the answer panel
 * is shown and a QuestionsAdapter is filled with the deduplicated questions. Answers reported
 * through onAnswerSelected are kept in the static QuestionsAdapter.mAnswers, keyed by question id.
 * The update button shows a disclaimer; its agreement event triggers update(), which sends the
 * answers to VerifyNumberSecurityQuesAsyncTask, and a success there leads through
 * UpdateMyNumberAsyncTask to UpdateMyNumberActivity. Every task result arrives as a status string
 * that is matched against fixed literals.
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
import com.syleno.enduser.tasks.UpdateMyNumberAsyncTask;
import com.syleno.enduser.tasks.VerifyNumberSecurityQuesAsyncTask;
import com.syleno.enduser.utils.GenericDialog;
import com.syleno.enduser.utils.ListHelpers;
import com.syleno.enduser.utils.SimpleEula;
import com.syleno.enduser.utils.Utils;
import com.syleno.enduser.utils.Validation;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/*
 * Verifies the user's security answers before the phone number is updated.
 */
public class  UpdateNumberVerifyQuestionActivity extends AppCompatActivity implements View.OnClickListener, SecurityOptionsLogonAsyncTask.OnSecurityOptFinishCallback,
        VerifyNumberSecurityQuesAsyncTask.OnVerifyNumberSecurityQuesFinishCallback, RegistrationDialogFragment.FragmentEvents,
        QuestionsAdapter.FragmentQuestionEvents, UpdateMyNumberAsyncTask.OnUpdateMyNumberFinishCallback {

    /**
     * Set in onCreate. Tasks, dialogs and intents in this class use it as their context through
     * getInstance().
     */
    private static UpdateNumberVerifyQuestionActivity instance;
    /**
     * The current and new numbers come from the "OldNumber" and "NewNumber" intent extras. They
     * are formatted with Validation.validateFormat for the update task and passed on unchanged to
     * UpdateMyNumberActivity.
     */
    private String mCurNumber;
    private String mNewNumber;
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
    @InjectView(R.id.layout_confirmation)
    RelativeLayout mLayout_waiting;
    /**
     * Holds the progress bar that is currently shown. The "OK" branch of the verify callback
     * replaces it, so the update callback removes the newer bar.
     */
    private RelativeLayout mProgressBar;

    private QuestionsAdapter mAdapter;
    /**
     * The full, undeduplicated option list. update() takes the survey id from its first item.
     */
    private List<RegistrationSecOptionsRestModel.Datum> mQuestionsData;
    VehicleFleetFragmentEvents mReqFragment;

    public static UpdateNumberVerifyQuestionActivity getInstance() {
        return instance;
    }

    public static void setInstance(UpdateNumberVerifyQuestionActivity _instance) {
        instance = _instance;
    }

    @Override
    public void onSecurityOptFinish(String result) {
        // Views are cleared in onDestroy, so a result arriving after that is ignored.
        if (mFrmRegPartOne == null)
            return;
        // The progress bar is removed for every result, including strings that match no case;
        // those show nothing further.
        Utils.removeGenericProgressBar(getInstance(), mProgressBar);
        switch (result) {
            case "OK":
                mFrmRegPartOne.setVisibility(View.GONE);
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
        }
    }

    @Override
    public void OnUpdateMyNumberFinishCallback(String result) {
        // Returns without doing anything while the static instance is still unset. Any result
        // other than "OK" or "Error" leaves the screen as it is after the progress bar is removed.
        if (getInstance() != null) {
            Utils.removeGenericProgressBar(getInstance(), mProgressBar);
            if (result.equals("OK")) {
                QuestionsUpdateNumberActivity();
            } else if (result.equals("Error")) {
                // The same string resource is used for both the dialog title and its message.
                new GenericDialog(getInstance(), R.string.connection_server_error, R.string.connection_server_error).show();
            }
        }
    }

    public interface VehicleFleetFragmentEvents {
        void onVehicleSelected(String mSelectedVehicle);
    }

    public void setRequestingFrag(VehicleFleetFragmentEvents mReq) {
        mReqFragment = mReq;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers with EventBus before the task starts, so the disclaimer and options-loaded
        // events are delivered to the onEventMainThread methods.
        EventBus.getDefault().register(this);

        setContentView(R.layout.activity_update_my_nuumber);
        // The content view must be set before inject, since inject looks the views up in it.
        // setInstance must run before the task below, which gets its context through
        // getInstance().
        ButterKnife.inject(this);
        setInstance(this);
        setSupportActionBar(mToolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("");
            getSupportActionBar().show();
        }
        Intent intent = getIntent();
        mCurNumber = intent.getStringExtra("OldNumber");
        mNewNumber = intent.getStringExtra("NewNumber");
        // Set up views.
        mProgressBar = Utils.showGenericProgressBar(this);
        mLayout_waiting.setVisibility(View.GONE);
        // The user id and client user id are passed as strings. The result comes back in
        // onSecurityOptFinish.
        new SecurityOptionsLogonAsyncTask(getInstance(), this).execute(MainApplication.userLoginModel.getUserId() + "", MainApplication.userLoginModel.getClientUserId() + "");
        mFrmRegPartOne.setVisibility(View.GONE);
        mUpdate.setOnClickListener(this);
        mUpdate.setText(R.string.btn_security_quest_verify);
        mRegOptRecyclerView.setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the injected views, which onSecurityOptFinish checks for null. Unregistering
        // stops EventBus from delivering events to this activity after it is gone.
        ButterKnife.reset(this);
        EventBus.getDefault().unregister(this);

    }

    @Override
    public void onBackPressed() {
        // Do nothing!

    }


    @Override
    public void onClick(View v) {
        // Only the update button is handled. Clicks on the RecyclerView, which also uses this
        // listener, fall through with no effect.
        switch (v.getId()) {
            case R.id.btnRegister:
                onUpdateClicked();
                break;
        }
    }

    private void onUpdateClicked() {
        // show the disclaimer; verification starts once it is agreed
        OnDisclaimerClicked();
    }

    @Override
    public void OnVerifyNumberSecurityQuesFinish(String result) {
        // The bar removed here is the one shown when the disclaimer flow started the verification,
        // or the earlier one from onCreate.
        Utils.removeGenericProgressBar(getInstance(), mProgressBar);
        switch (result) {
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
            // This literal includes a trailing space, and the status string must match it exactly.
            case "ERROR INVALID SESSION ":
                new GenericDialog(getInstance(), R.string.error, R.string.invalid_session_error).show();
                break;
            case "ERROR UPDATE SECURITY_QUEST":
                new GenericDialog(getInstance(), R.string.error, R.string.update_security__quest_error).show();
                break;
            // On "OK" the code is sent to the new number; OnUpdateMyNumberFinishCallback then
            // moves on to the number update screen.
            case "OK":
                // A new bar is shown and stored in mProgressBar, so OnUpdateMyNumberFinishCallback
                // removes this one.
                mProgressBar = Utils.showGenericProgressBar(this);
                new UpdateMyNumberAsyncTask(getInstance(), this).execute("" + MainApplication.userLoginModel.getUserId(), "" + MainApplication.userLoginModel.getClientUserId(),
                        Validation.validateFormat(mCurNumber), Validation.validateFormat(mNewNumber));
                break;
        }
    }



    /**
     * EventBus calls this on the main thread because of the method name. It sets a linear layout
     * manager and attaches mAdapter only when the options model has loaded.
     */
    public void onEventMainThread(Events.RegSecOptionsLoaded e) {
        Log.e("", e.toString());
        if (ListHelpers.getRegSecOptionModel() != null) {
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getInstance());
            mRegOptRecyclerView.setLayoutManager(mLayoutManager);
            mRegOptRecyclerView.setAdapter(mAdapter);
        }
    }

    /**
     * This is the step that follows the disclaimer opened by the update button. update() runs only
     * when the event reports agreement.
     */
    public void onEventMainThread(Events.MainDisclaimerAgreed e) {

        if (e != null && e.isUserAgreed()) {
            update();
        }
    }


    // collect a list of answers
    public void update() {

        // Each mAnswers value has the form "answer text;answer id;other text". For {3:"Blue;12;",
        // 7:"Paris;40;x"}, the loop, which visits keys in ascending order, builds "3;7;", "12;40;"
        // and ";x;". The trailing ";" of each is then cut off, giving "3;7", "12;40" and ";x".
        String questionIds = "";
        String answerIds = "";
        String otherIds = "";
        int size = QuestionsAdapter.mAnswers.size();
        // When no question has been answered, nothing is sent and no message is shown.
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                int key = QuestionsAdapter.mAnswers.keyAt(i);
                String mThisAnswer = QuestionsAdapter.mAnswers.get(key);
                questionIds += key + ";";
                answerIds += mThisAnswer.substring(mThisAnswer.indexOf(";") + 1, mThisAnswer.lastIndexOf(";")) + ";";
                otherIds += mThisAnswer.substring(mThisAnswer.lastIndexOf(";") + 1) + ";";
            }
            // send the answers for verification
            new VerifyNumberSecurityQuesAsyncTask(getInstance(), this).execute(MainApplication.userLoginModel.getUserId() + "",
                    MainApplication.userLoginModel.getClientUserId() + "",
                    mQuestionsData.get(0).getOutSurveyId() + "",
                    questionIds.substring(0, questionIds.lastIndexOf(";")),
                    answerIds.substring(0, answerIds.lastIndexOf(";")),
                    otherIds.substring(0, otherIds.lastIndexOf(";")));

        }
    }

    // keeps the first item of each run of consecutive items with the same question id
    static List<RegistrationSecOptionsRestModel.Datum> removeDuplicates(List<RegistrationSecOptionsRestModel.Datum> mQuestionsData) {
        // Only adjacent items are compared. For question ids [5,5,6,5], the result is [5,6,5].
        List<RegistrationSecOptionsRestModel.Datum> resultDuplicate = new ArrayList<RegistrationSecOptionsRestModel.Datum>();
        int x = 0;
        for (RegistrationSecOptionsRestModel.Datum item : mQuestionsData)
            if (x != item.getOutSurveyQuestionId()) {
                resultDuplicate.add(item);
                x = item.getOutSurveyQuestionId();
            }
        return resultDuplicate;
    }

    @Override
    public void onAnswerSelected(int mQuestionId, int mAnswerIDSelected, String mAnswerValueSelected, String mOtherValueSelected) {
        // Add the item to the ANSWERS sparsearray - key is question id, value is "answer text;answer id;other text"
        QuestionsAdapter.mAnswers.append(mQuestionId, mAnswerValueSelected + ";" + mAnswerIDSelected + ";" + mOtherValueSelected);
        // SparseArray.append replaces the value for a key that is already present. A re-answered
        // question therefore keeps only its latest answer, and the adapter is refreshed to show
        // it.
        mAdapter.dataSetChanged();


    }

    @Override
    public void onSelectQuestion(int mQuestionId) {
        FragmentManager fm = getSupportFragmentManager();


        // grab the question by id
        RegistrationDialogFragment mFrag = RegistrationDialogFragment.newInstance(mQuestionId);
        // Registers this activity as the dialog's callback target, so the selection made in the
        // dialog comes back to it. The dialog is shown with an empty tag.
        mFrag.setRequestingFrag(this);
        mFrag.show(fm, "");

    }


    public void populateAnswers() {
        // If the model is null, the previous mQuestionsData stays. If that is also null, nothing
        // is set up.
        if (ListHelpers.getRegSecOptionModel() != null) {
            mQuestionsData = ListHelpers.getRegSecOptionModel().getData();
        }
        if (mQuestionsData != null) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mRegOptRecyclerView.setLayoutParams(params);
            // The adapter receives the deduplicated list, while mQuestionsData keeps the full one.
            mAdapter = new QuestionsAdapter(getInstance(), this, removeDuplicates(mQuestionsData));
            mRegOptRecyclerView.setAdapter(mAdapter);
            // Creating a new map discards any earlier answers, so each call starts with none
            // answered.
            QuestionsAdapter.mAnswers = new SparseArray<String>();
        }
    }

    private void OnDisclaimerClicked() {
        // update() is not called here. It runs later from the MainDisclaimerAgreed event handler.
        new SimpleEula(getInstance()).show();
    }


    public void QuestionsUpdateNumberActivity() {
        // Passes both numbers on unchanged. finish() takes this screen off the back stack after
        // the slide transition is set.
        Intent intent = new Intent(getInstance(), UpdateMyNumberActivity.class);
        intent.putExtra("OldNumber", mCurNumber);
        intent.putExtra("NewNumber", mNewNumber);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        finish();
    }

    protected void dialog() {
        // The dialog is built on the instance returned by SecurityQuestionsActivity.getInstance().
        // It cannot be dismissed by cancelling, and its OK button opens the number update screen.
        final MaterialDialog.Builder dialog = new MaterialDialog.Builder(SecurityQuestionsActivity.getInstance());
        dialog.customView(R.layout.dialog_mess_box_success_verification, false);
        dialog.positiveText(R.string.btn_ok);
        dialog.positiveColorRes(R.color.primary);
        dialog.titleColorRes(R.color.black);
        dialog.contentColorRes(R.color.black);
        dialog.cancelable(false);
        dialog.callback(new MaterialDialog.ButtonCallback() {
            @Override
            public void onPositive(MaterialDialog dialog) {

                QuestionsUpdateNumberActivity();
            }
        });
        dialog.show();
    }
}
