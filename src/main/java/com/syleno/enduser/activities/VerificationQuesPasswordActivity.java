/*
 * Runs the forgot-password check by security questions: it loads the user's question options, lets
 * the user answer them, sends the answers for verification and then opens ResetPasswordActivity.
 * onCreate starts SecurityOptionsAsyncTask, whose result arrives in onSecurityOptFinish; on "OK",
 * populateAnswers builds a QuestionsAdapter from the list held by ListHelpers. Each chosen answer
 * comes back through onAnswerSelected into the static SparseArray QuestionsAdapter.mAnswers. The
 * Verify button shows the disclaimer, and an agreed MainDisclaimerAgreed event calls update, which
 * packs mAnswers into semicolon lists for VerifyUserSecurityQnsPasswordAsyncTask. An "OK"
 * verification shows the confirmation panel and a 45-second timer, and either an SMSLoaded event
 * or the end of the timer opens the reset screen.
 */
package com.syleno.enduser.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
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
import android.widget.ScrollView;
import android.widget.TextView;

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

public class VerificationQuesPasswordActivity extends AppCompatActivity implements View.OnClickListener, SecurityOptionsAsyncTask.OnSecurityOptFinishCallback,
        VerifyUserSecurityQnsPasswordAsyncTask.OnVerifyUserSecurityQnsPasswordFinishCallback, RegistrationDialogFragment.FragmentEvents, QuestionsAdapter.FragmentQuestionEvents {
    public interface VehicleFleetFragmentEvents {
        void onVehicleSelected(String selectedVehicle);
    }

    @InjectView(R.id.pnlRegOptRecyclerView)
    RecyclerView mRegOptRecyclerView;
    /**
     * Set in onCreate and read through getInstance as the Context for tasks, dialogs and intents.
     * Being static, it holds whichever instance last ran onCreate.
     */
    private static VerificationQuesPasswordActivity instance;
    private RelativeLayout mProgressBar;
    private String mUsername;
    private String mPhone;
    private String mSubUser;
    /**
     * Option rows taken from ListHelpers in populateAnswers. They pass through removeDuplicates
     * before reaching the adapter.
     */
    private List<RegistrationSecOptionsRestModel.Datum> mQuestionsData;
    private QuestionsAdapter mAdapter;
    VehicleFleetFragmentEvents mReqFragment;
    @InjectView(R.id.btnRegister)
    Button mUpdate;
    @InjectView(R.id.txtCountDown)
    TextView mCountDown;
    @InjectView(R.id.tool_bar_)
    Toolbar mToolbar;
    @InjectView(R.id.frmRegPartTwo)
    LinearLayout mFrmRegPartTwo;
    @InjectView(R.id.frmRegPartOne)
    LinearLayout mFrmRegPartOne;
    @InjectView(R.id.layout_confirmation)
    RelativeLayout mLayout_confirmation;
    @InjectView(R.id.txtSendSms)
    TextView mTxtSendSms;
    @InjectView(R.id.pnlSecurity)
    ScrollView mPnlSecurity;
    /**
     * Created in countDown. Cancelled in onDestroy and when the SMS code arrives.
     */
    private CountDownTimer mCountDownTimer;
    /**
     * One-time code parsed in onEventMainThread(SMSLoaded). It stays null if the timer ends before
     * any SMS event, and is passed to the reset screen as it stands.
     */
    private String opt;
    private String mCountryUrl;

    public static VerificationQuesPasswordActivity getInstance() {
        return instance;
    }

    public static void setInstance(VerificationQuesPasswordActivity _instance) {
        instance = _instance;
    }

    public void setRequestingFrag(VehicleFleetFragmentEvents mReq) {
        mReqFragment = mReq;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the security-options task is started below, and balanced by the
        // unregister in onDestroy.
        EventBus.getDefault().register(this);
        setContentView(R.layout.item_security_questions);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Must come before setSupportActionBar and the view calls below, which would otherwise see
        // null fields.
        ButterKnife.inject(this);
        setInstance(this);
        setSupportActionBar(mToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(("").toString());
            getSupportActionBar().show();
        }

        Intent intent = getIntent();
        mUsername = intent.getStringExtra(Constants.FORGOT_PASSWORD_USERNAME);
        mPhone = intent.getStringExtra(Constants.FORGOT_PASSWORD_PHONE);
        mSubUser = intent.getStringExtra(Constants.FORGOT_PASSWORD_SUBUSER);
        mCountryUrl = intent.getStringExtra(Constants.FORGOT_PASSWORD_COUNTRY);
        // An empty sub-user becomes the literal text "null", which both tasks and the reset screen
        // then receive.
        if (mSubUser.equals(""))
            mSubUser = "null";

        // Removed again in onSecurityOptFinish.
        mProgressBar = Utils.showGenericProgressBar(VerificationQuesPasswordActivity.this);
        SecurityOptionsAsyncTask s = new SecurityOptionsAsyncTask(getInstance(), this);
        // Sends the username, the sub-user and the phone reformatted by Validation.validateFormat.
        // The result is delivered to onSecurityOptFinish through the callback passed as this.
        s.execute(mUsername, mSubUser, Validation.validateFormat(mPhone));
        // The confirmation panel stays hidden until verification returns "OK".
        mLayout_confirmation.setVisibility(View.GONE);
        mUpdate.setOnClickListener(this);
        mUpdate.setText(R.string.btn_security_quest_verify);
        mTxtSendSms.setText(R.string.text_send_sms);
        mRegOptRecyclerView.setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        // Cancelled before super.onDestroy, so that its onFinish cannot start
        // ResetPasswordActivity from a destroyed screen.
        if (mCountDownTimer != null)
            mCountDownTimer.cancel();
        super.onDestroy();
        // Nulls the view fields through the view injector's reset.
        ButterKnife.reset(this);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        // Only the Verify button is handled. Clicks on the recycler view, which is also given this
        // listener, fall to default and do nothing.
        switch (v.getId()) {
            case R.id.btnRegister:
                // Nothing in this class shows the action bar again after this.
                if (getSupportActionBar() != null)
                    getSupportActionBar().hide();
                onUpdateClicked();
                break;
            default:
                break;
        }
    }

    @Override
    public void onSecurityOptFinish(String result) {
        // Views are cleared in onDestroy, so a result arriving after that is ignored.
        if (mFrmRegPartOne == null)
            return;
        // The progress bar from onCreate is removed for every result. A string that matches no
        // case leaves the screen as it is, without a dialog.
        Utils.removeGenericProgressBar(getInstance(), mProgressBar);
        switch (result) {
            // Swaps the first panel for the second and builds the question list.
            case "OK":
                mFrmRegPartOne.setVisibility(View.GONE);
                mFrmRegPartTwo.setVisibility(View.VISIBLE);
                populateAnswers();
                break;
            case "ERROR INVALID USERNAME OR PHONE NUMBER":
                GenericDialogPassword t = new GenericDialogPassword(getInstance(), R.string.error, R.string.username_phone_error);
                t.show();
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
            case "INVALID NUMBER PLEASE CONTACT SUPPORT":
                new GenericDialogPassword(getInstance(), R.string.error, R.string.username_phone_error).show();
                break;
            // Only this case uses GenericDialog; every other error in this method uses
            // GenericDialogPassword.
            case "ERROR ANSWER_ALL QS":
                new GenericDialog(getInstance(), R.string.error, R.string.answer_all_questions).show();
                break;
        }
    }

    @Override
    public void OnVerifyUserSecurityQnsPasswordFinish(String result) {
        // Removes the progress bar shown in update.
        Utils.removeGenericProgressBar(getInstance(), mProgressBar);
        switch (result) {
            // From here the screen is left either by the SMS event or when the countdown ends.
            case "OK":
                mLayout_confirmation.setVisibility(View.VISIBLE);
                countDown();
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
            // Case labels are compared with String.equals, so this label matches only with its
            // trailing space.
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
            case "ERROR INVALID ANSWERS":
                new GenericDialog(getInstance(), R.string.error, R.string.invalid_answer).show();
                break;
        }
    }

    /**
     * The Verify button only shows the disclaimer. Sending happens later, in update, after the
     * agreement event.
     */
    private void onUpdateClicked() {
        OnDisclaimerClicked();
    }

    /**
     * Greenrobot EventBus delivers onEventMainThread methods on the main thread by their name.
     * Whenever the options model is present, this one binds a fresh LinearLayoutManager and
     * whatever mAdapter currently holds.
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
     * A null event or a refusal does nothing; only agreement starts the verification.
     */
    public void onEventMainThread(Events.MainDisclaimerAgreed e) {
        if (e != null) {
            if (e.isUserAgreed()) {
                update();
            }
        }
    }

    public void update() {
        // The progress bar is removed again in OnVerifyUserSecurityQnsPasswordFinish, or below
        // when nothing is sent.
        mProgressBar = Utils.showGenericProgressBar(VerificationQuesPasswordActivity.this);
        String questionIds = "";
        String answerIds = "";
        String otherIds = "";
        // mAnswers is static and shared with QuestionsAdapter. populateAnswers replaces it with an
        // empty array each time the questions load.
        int size = QuestionsAdapter.mAnswers.size();
        // With no stored answers nothing is sent, and the progress bar shown above is removed
        // again.
        if (size > 0) {
            // keyAt walks the keys in ascending order, so question ids come out sorted. The three
            // lists stay aligned position by position.
            for (int i = 0; i < size; i++) {
                int key = QuestionsAdapter.mAnswers.keyAt(i);
                // stored as "answerText;answerId;otherText"
                String mThisAnswer = QuestionsAdapter.mAnswers.get(key);
                questionIds += key + ";";
                // The answer id is the text between the first and the last semicolon, and the
                // other text is everything after the last semicolon. The answer text itself is not
                // sent.
                answerIds += mThisAnswer.substring(mThisAnswer.indexOf(";") + 1, mThisAnswer.lastIndexOf(";")) + ";";
                otherIds += mThisAnswer.substring(mThisAnswer.lastIndexOf(";") + 1) + ";";
            }
            VerifyUserSecurityQnsPasswordAsyncTask s = new VerifyUserSecurityQnsPasswordAsyncTask(getInstance(), this);
            // Sends the username, the sub-user, the unformatted phone, the fixed value "1" and the
            // three lists, each with its final semicolon cut off. For example, entries 3 ->
            // "Blue;12;" and 8 -> "Other;40;Cat" give "3;8", "12;40" and ";Cat".
            s.execute(mUsername, mSubUser, mPhone, "1", questionIds.substring(0, questionIds.lastIndexOf(";")), answerIds.substring(0, answerIds.lastIndexOf(";")), otherIds.substring(0, otherIds.lastIndexOf(";")));
        } else {
            Utils.removeGenericProgressBar(getInstance(), mProgressBar);
        }
    }

    /**
     * Keeps an item only when its question id differs from that of the item kept just before it,
     * starting from 0. Only runs of neighbouring rows collapse to their first row: ids 5,5,7,5
     * give 5,7,5, and leading rows with id 0 are dropped.
     */
    static List<RegistrationSecOptionsRestModel.Datum> removeDuplicates(List<RegistrationSecOptionsRestModel.Datum> mQuestionsData) {
        List<RegistrationSecOptionsRestModel.Datum> resultDuplicate = new ArrayList<RegistrationSecOptionsRestModel.Datum>();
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
        // SparseArray.append acts as put when the key is not above the largest key already stored.
        // Choosing again for the same question therefore replaces its entry, in the
        // "text;id;other" form that update parses.
        QuestionsAdapter.mAnswers.append(mQuestionId, AnswerText + ";" + AnswerId + ";" + OtherText);
        mAdapter.dataSetChanged();
    }

    @Override
    public void onSelectQuestion(int mQuestionId) {
        FragmentManager fm = getSupportFragmentManager();
        RegistrationDialogFragment mFrag = RegistrationDialogFragment.newInstance(mQuestionId);
        // Registers this activity as the listener of the dialog fragment opened for this question.
        mFrag.setRequestingFrag(this);
        mFrag.show(fm, "");
    }

    public void populateAnswers() {
        // With no model, the previous mQuestionsData is kept. If that is also null, nothing is
        // built and mAnswers keeps its old contents.
        if (ListHelpers.getRegSecOptionModel() != null) {
            mQuestionsData = ListHelpers.getRegSecOptionModel().getData();
        }

        if (mQuestionsData != null) {
            LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mRegOptRecyclerView.setLayoutParams(params);
            mAdapter = new QuestionsAdapter(getInstance(), this, removeDuplicates(mQuestionsData));
            mRegOptRecyclerView.setAdapter(mAdapter);
            // Cleared after the adapter is built, so answers from an earlier load are not sent by
            // update.
            QuestionsAdapter.mAnswers = new SparseArray<>();
        }
    }

    private void OnDisclaimerClicked() {
        // The path continues in onEventMainThread(MainDisclaimerAgreed), not here.
        SimpleEula eula = new SimpleEula(getInstance());
        eula.show();
    }

    public void proceedToResetPassword() {
        // Carries the forgot-password extras and opt forward. finish below removes this screen, so
        // Back from the reset screen does not return here.
        Intent intent = new Intent(getInstance(), ResetPasswordActivity.class);
        intent.putExtra(Constants.FORGOT_PASSWORD_USERNAME, mUsername);
        intent.putExtra(Constants.FORGOT_PASSWORD_PHONE, mPhone);
        intent.putExtra(Constants.FORGOT_PASSWORD_SUBUSER, mSubUser);
        intent.putExtra(Constants.FORGOT_PASSWORD_OTP, opt);
        intent.putExtra(Constants.FORGOT_PASSWORD_COUNTRY, mCountryUrl);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        finish();
    }

    public void countDown() {
        // Runs 45,000 ms in 1,000 ms ticks. The text is "00:" plus the whole seconds left, so
        // 44,600 ms shows "00:44" and 9,400 ms shows "00:9".
        mCountDownTimer = new CountDownTimer(45000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                String countDown = "00" + ":" + millisUntilFinished / 1000;
                mCountDown.setText(countDown);
            }

            @Override
            public void onFinish() {
                // Opens the reset screen when time runs out, whether or not a code arrived.
                proceedToResetPassword();
            }
        };
        mCountDownTimer.start();
    }

    public void onEventMainThread(Events.SMSLoaded e) {
        // the one-time code follows the ": " in the SMS text
        opt = e.getSms().substring(e.getSms().indexOf(": ") + 1).trim();
        if (opt.length() > 0 && !opt.equals("")) {
            // Stopping the timer keeps its onFinish from opening the reset screen a second time.
            mCountDownTimer.cancel();
            proceedToResetPassword();
        }
    }

    /**
     * Builds a success dialog from a custom layout that cannot be cancelled. Its positive callback
     * adds no action of its own.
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
