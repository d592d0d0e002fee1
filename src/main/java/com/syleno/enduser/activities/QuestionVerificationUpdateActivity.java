/*
 * Runs a security-question check before a phone number change. onCreate starts
 * SecurityOptionsLogonAsyncTask, and on an "OK" result the question panel is shown and
 * populateAnswers fills the RecyclerView from the model held by ListHelpers. Answers reported to
 * onAnswerSelected are kept in the static QuestionsAdapter.mAnswers. The button shows the
 * SimpleEula dialog, and an agreed Events.MainDisclaimerAgreed arriving on the EventBus triggers
 * update, which sends the answers through VerifyNumberSecurityQuesAsyncTask. A verified result
 * opens a success dialog whose OK button starts UpdateMyNumberAsyncTask, opens
 * UpdateMyNumberActivity and finishes this screen. Task results arrive as fixed strings that are
 * mapped to error dialogs.
 */
package com.syleno.enduser.activities;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.appcompat.app.AlertDialog;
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

public class QuestionVerificationUpdateActivity extends AppCompatActivity implements View.OnClickListener, SecurityOptionsLogonAsyncTask.OnSecurityOptFinishCallback, VerifyNumberSecurityQuesAsyncTask.OnVerifyNumberSecurityQuesFinishCallback
        , RegistrationDialogFragment.FragmentEvents, QuestionsAdapter.FragmentQuestionEvents, UpdateMyNumberAsyncTask.OnUpdateMyNumberFinishCallback

{

    @InjectView(R.id.pnlRegOptRecyclerView)
    RecyclerView mRegOptRecyclerView;

    /**
     * Log tag; in this class it is used only for the permission-granted message.
     */
    final String TAG = QuestionVerificationUpdateActivity.class.getSimpleName();

    /**
     * Built in populateAnswers, so it stays null until the first "OK" security-options result. The
     * RegSecOptionsLoaded handler re-attaches whatever it holds at that time.
     */
    private QuestionsAdapter mAdapter;
    /**
     * Full question list from the ListHelpers model. update takes the survey id from its first
     * element, so the list must be non-empty by the time update runs.
     */
    private List<RegistrationSecOptionsRestModel.Datum> mQuestionsData;
    @InjectView(R.id.btnRegister)
    Button mUpdate;
    @InjectView(R.id.tool_bar_)
    Toolbar mToolbar;
    @InjectView(R.id.frmRegPartTwo)
    LinearLayout mFrmRegPartTwo;
    @InjectView(R.id.frmRegPartOne)
    LinearLayout mFrmRegPartOne;
    /**
     * Read from the "OldNumber" extra, and null when that extra is absent. It is forwarded
     * unchanged to UpdateMyNumberActivity and passed through Validation.validateFormat for the
     * update task.
     */
    private String mCurNumber;
    /**
     * A static handle to the latest created instance, set in onCreate and cleared in onDestroy.
     * Callbacks and dialogs use it as their Context.
     */
    public static QuestionVerificationUpdateActivity getInstance() {
        return instance;
    }

    public static void setInstance(QuestionVerificationUpdateActivity _instance) {
        instance = _instance;
    }

    private static QuestionVerificationUpdateActivity instance;
    /**
     * Overlay returned by Utils.showGenericProgressBar. Each new show overwrites this handle, and
     * the finish callbacks remove whichever overlay is stored here at that moment.
     */
    private RelativeLayout mProgressBar;
    /**
     * Read from the "NewNumber" extra and handled the same way as mCurNumber.
     */
    private String mNewNumber;

    @InjectView(R.id.layout_confirmation)
    RelativeLayout mLayout_waiting;


    @Override
    public void onSecurityOptFinish(String result) {
        // Views are cleared in onDestroy, so a result arriving after that is ignored.
        if (mFrmRegPartOne == null)
            return;
        // The overlay is removed before the result is examined. So it goes away for every result,
        // including strings that match no case and show nothing.
        Utils.removeGenericProgressBar(getInstance(), mProgressBar);
        switch (result) {
            // On success part two, which holds the question list, becomes visible and
            // populateAnswers fills it.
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
        // The update task is started just before this activity finishes itself, so onDestroy may
        // already have cleared the static instance when the result arrives. This check then drops
        // the result.
        if (getInstance() != null) {
            Utils.removeGenericProgressBar(getInstance(), mProgressBar);
            // Only "OK" and "Error" are handled. Any other string just removes the overlay.
            if (result.equals("OK")) {
                Log.e("", "Ok");
            } else if (result.equals("Error")) {
                new GenericDialog(getInstance(), R.string.connection_server_error, R.string.connection_server_error).show();
            }
        }//else do nothing
    }


    /**
     * Keeps one VehicleFleetFragmentEvents receiver and replaces any earlier one.
     */
    public void setRequestingFrag(VehicleFleetFragmentEvents mReq) {
        this.mReqFragment = mReq;
    }

    VehicleFleetFragmentEvents mReqFragment;

    public interface VehicleFleetFragmentEvents {
        public void onVehicleSelected(String vehcileGroup);
    }


    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so both onEventMainThread handlers
        // receive events for the whole lifetime of the activity, not only while it is resumed.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_update_my_nuumber);

        // Views must be injected and the static instance set before the steps below, which use the
        // fields and pass getInstance() as the Context.
        ButterKnife.inject(this);
        setInstance(this);


        // From API 23 on, READ_SMS is a runtime permission. When it is missing, an explanation
        // dialog is shown, and the request with code 2 is made only once that dialog is dismissed;
        // onRequestPermissionsResult handles the answer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED) {
                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
                builder.setTitle("This app needs sms access");
                builder.setMessage("Please grant sms access so this app can detect sms.");
                builder.setPositiveButton(android.R.string.ok, null);
                builder.setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                            requestPermissions(new String[]{Manifest.permission.READ_SMS}, 2);
                        }
                    }

                });
                builder.show();
            }
        }


        setSupportActionBar(mToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("");
            getSupportActionBar().show();
        }
        Intent intent = getIntent();
        mCurNumber = intent.getStringExtra("OldNumber");
        mNewNumber = intent.getStringExtra("NewNumber");
        // The overlay stays up until onSecurityOptFinish removes it.
        mProgressBar = Utils.showGenericProgressBar(this);
        mLayout_waiting.setVisibility(View.GONE);
        SecurityOptionsLogonAsyncTask mSecurityOptionsLogonAsyncTask = new SecurityOptionsLogonAsyncTask(getInstance(), this);

        // Both ids are sent as strings, made by concatenation.
        mSecurityOptionsLogonAsyncTask.execute("" + MainApplication.userLoginModel.getUserId(), "" + MainApplication.userLoginModel.getClientUserId());


        // Part one stays hidden from the start. The question panel appears only after an "OK"
        // options result.
        mFrmRegPartOne.setVisibility(View.GONE);

        mUpdate.setOnClickListener(this);
        mUpdate.setText(R.string.btn_security_quest_verify);

        // onClick ignores every id except btnRegister, so clicks on the list view itself do
        // nothing.
        mRegOptRecyclerView.setOnClickListener(this);

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        ButterKnife.reset(this);
        EventBus.getDefault().unregister(this);
        // The static handle is cleared only if it still points to this activity, so a newer
        // instance that has already replaced it keeps its handle.
        if (getInstance() == this) {
            setInstance(null);
        }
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
     * Verification does not start here. The disclaimer is shown first, and update runs only when
     * Events.MainDisclaimerAgreed reports that the user agreed.
     */
    private void onUpdateClicked() {

        OnDisclaimerClicked();

    }


    @Override
    public void OnVerifyNumberSecurityQuesFinish(String result) {

        // Removes the overlay that update showed before it started the task.
        Utils.removeGenericProgressBar(getInstance(), mProgressBar);
        switch (result) {
            // A successful check opens the success dialog, whose OK button continues with the
            // number change.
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

            // Matched exactly, including the trailing space.
            case "ERROR INVALID SESSION ":
                new GenericDialog(getInstance(), R.string.error, R.string.invalid_session_error).show();
                break;
            case "ERROR UPDATE SECURITY_QUEST":
                new GenericDialog(getInstance(), R.string.error, R.string.update_security__quest_error).show();
                break;
            case "ERROR ANSWER_ALL QS":
                new GenericDialog(getInstance(), R.string.error, R.string.answer_all_questions).show();
                break;
            case "ERROR INVALID ANSWERS":
                new GenericDialog(getInstance(), R.string.error, R.string.invalid_answer).show();
                break;
            case "ERROR INVALID USER":
                new GenericDialog(getInstance(), R.string.error, R.string.invalid_user).show();
                break;
        }


    }

    /**
     * Re-attaches mAdapter with a vertical LinearLayoutManager whenever the options model is
     * present. The adapter itself is created only in populateAnswers.
     */
    public void onEventMainThread(Events.RegSecOptionsLoaded e) {
        Log.e("", e.toString());

        //Set up the RecyclerView
        if (ListHelpers.getRegSecOptionModel() != null) {
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getInstance());
            mRegOptRecyclerView.setLayoutManager(mLayoutManager);
            mRegOptRecyclerView.setAdapter(mAdapter);
        }
    }


    public void onEventMainThread(Events.MainDisclaimerAgreed e) {
        if (e != null) {
            // A null event and a declined agreement are both ignored, so nothing is sent unless
            // the user agreed.
            if (e.isUserAgreed()) {
                update();
            }
        }
    }


    /**
     * Builds three parallel lists from QuestionsAdapter.mAnswers in ascending question-id order.
     * Example: {12: "Blue;3;x", 15: "Yes;7;"} gives questions "12;15", answers "3;7" and others
     * "x;" once the final separator of each list is trimmed.
     */
    public void update() {
        String strAnswers = "";
        String strQuestions = "";
        String strOthers = "";
        int size_answer = QuestionsAdapter.mAnswers.size();
        // With no stored answers, no task runs and the user sees no message.
        if (size_answer > 0) {
            for (int i = 0; i < size_answer; i++) {

                int key = QuestionsAdapter.mAnswers.keyAt(i);
                String mThisAnswer = QuestionsAdapter.mAnswers.get(key);

                // Stored values have the form "text;answerId;other"
                strQuestions += key + ";";
                strAnswers += mThisAnswer.substring(mThisAnswer.indexOf(";") + 1, mThisAnswer.lastIndexOf(";")) + ";";
                strOthers += mThisAnswer.substring(mThisAnswer.lastIndexOf(";") + 1) + ";";

            }

            VerifyNumberSecurityQuesAsyncTask mSecurityQuesAsyncTask = new VerifyNumberSecurityQuesAsyncTask(getInstance(), this);
            // The survey id comes from the first question entry. Each joined list loses only its
            // last ';', so no trailing empty item is sent.
            mSecurityQuesAsyncTask.execute("" + MainApplication.userLoginModel.getUserId(), "" + MainApplication.userLoginModel.getClientUserId(), "" + mQuestionsData.get(0).getOutSurveyId()
                    , "" + strQuestions.substring(0, strQuestions.lastIndexOf(";")), strAnswers.substring(0, strAnswers.lastIndexOf(";")), strOthers.substring(0, strOthers.lastIndexOf(";")));
            // The overlay is shown after the task starts and is removed in
            // OnVerifyNumberSecurityQuesFinish.
            mProgressBar = Utils.showGenericProgressBar(this);

        }
    }


    /**
     * Drops an item only when its question id equals the id of the item just before it, so only
     * adjacent repeats collapse. For example, ids 5,5,7,5 give 5,7,5. Order is kept and the result
     * is a new list.
     */
    static List<RegistrationSecOptionsRestModel.Datum> removeDuplicates(List<RegistrationSecOptionsRestModel.Datum> mQuestionsData) {
        List<RegistrationSecOptionsRestModel.Datum> resultDuplicate = new ArrayList<>();
        int x = 0;
        for (RegistrationSecOptionsRestModel.Datum item : mQuestionsData) {
            if (x != item.getOutSurveyQuestionId().intValue()) {
                resultDuplicate.add(item);
            }
            x = item.getOutSurveyQuestionId();


        }
        return resultDuplicate;

    }

    @Override
    public void onAnswerSelected(int mQuestionId, int AnswerId, String AnswerText, String OtherText) {

        // SparseArray.append replaces any earlier entry for the same question id, so each question
        // holds only its latest answer. The value is stored as "text;answerId;other" so that
        // update can split it.
        QuestionsAdapter.mAnswers.append(mQuestionId, (AnswerText + ";" + AnswerId + ";" + OtherText));


        mAdapter.dataSetChanged();


    }


    @Override
    public void onSelectQuestion(int mQuestionId) {
        FragmentManager fm = getSupportFragmentManager();
        RegistrationDialogFragment mFrag = RegistrationDialogFragment.newInstance(mQuestionId);
        mFrag.setRequestingFrag(this);
        mFrag.show(fm, "");


    }


    /**
     * Takes the question list from the ListHelpers model, collapses adjacent repeats and attaches
     * a new adapter, giving the list full width and wrap-content height.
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

            // The answer map is reset only after the adapter is built, which clears answers from
            // any earlier load. When there is no question data, the map is left as it was.
            QuestionsAdapter.mAnswers = new SparseArray<>();
        }

    }

    private void OnDisclaimerClicked() {
        new SimpleEula(getInstance()).show();
    }


    @Override
    public void onBackPressed() {
        // Back always opens MainActivity and finishes this screen instead of calling super.
        Intent intent = new Intent(getInstance(), MainActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        this.finish();

    }

    /**
     * Starts the number update without waiting for it. The task runs, UpdateMyNumberActivity is
     * started with both numbers, and this activity finishes. That is why
     * OnUpdateMyNumberFinishCallback checks for a cleared static instance.
     */
    public void QuestionsUpdateNumberActivity() {
        Intent intent = new Intent(getInstance(), UpdateMyNumberActivity.class);
        intent.putExtra("OldNumber", mCurNumber);
        intent.putExtra("NewNumber", mNewNumber);

        UpdateMyNumberAsyncTask mUpdateMyNumberAsyncTask = new UpdateMyNumberAsyncTask(getInstance(), this);
        mUpdateMyNumberAsyncTask.execute("" + MainApplication.userLoginModel.getUserId(), "" + MainApplication.userLoginModel.getClientUserId()
                , Validation.validateFormat(mCurNumber), Validation.validateFormat(mNewNumber));


        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        this.finish();
    }

    protected void dialog() {

        // Back and outside touches do not dismiss this dialog. Its OK button continues with
        // QuestionsUpdateNumberActivity.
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

                QuestionsUpdateNumberActivity();
            }
        });
        dialog.show();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        switch (requestCode) {
            // Code 2 is the READ_SMS request made when the dialog in onCreate is dismissed.
            case 2: {

                // An empty result array, which Android returns when the request is interrupted, is
                // treated as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    Log.d(TAG, "sms permission granted");

                }

                else {

                    // A denial only informs the user; the permission is not requested again here.
                    androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
                    builder.setTitle("Functionality limited");
                    builder.setMessage("Since sms access has not been granted, this app will not be able to discover sms when in the background.");
                    builder.setPositiveButton(android.R.string.ok, null);
                    builder.setOnDismissListener(new DialogInterface.OnDismissListener() {

                        @Override
                        public void onDismiss(DialogInterface dialog) {}

                    });
                    builder.show();
                }
                return;
            }
        }
    }

}
