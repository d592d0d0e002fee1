/*
 * Waits up to 45 seconds for an SMS that carries a one-time code, shows the code in an editable
 * field, then sends it with the old and new phone numbers to confirm a number change. onCreate
 * reads both numbers from the intent and starts the countdown. An SMSLoaded event, delivered only
 * between onResume and onPause, fills in the code and cancels the timer; if no code arrives, the
 * timer's onFinish shows the form anyway for manual entry. Pressing Done validates the code and
 * runs UpdateMyNumberOtpAsyncTask, whose result string picks either a success dialog that leads to
 * MainActivity or an error dialog. The event handler, the timer and setOpt share opt and
 * mGabbageSMSRecieved.
 */
package com.syleno.enduser.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.syleno.enduser.MainApplication;
import com.syleno.enduser.R;
import com.syleno.enduser.models.Events;
import com.syleno.enduser.tasks.UpdateMyNumberOtpAsyncTask;
import com.syleno.enduser.utils.GenericDialog;
import com.syleno.enduser.utils.Utils;
import com.syleno.enduser.utils.Validation;

import de.greenrobot.event.EventBus;

public class UpdateMyNumberActivity extends AppCompatActivity implements View.OnClickListener, UpdateMyNumberOtpAsyncTask.OnUpdateMyNumberOtpFinishCallback {

    @InjectView(R.id.tool_bar_)
    Toolbar mToolbar;

    @InjectView(R.id.layout_waiting)
    RelativeLayout mLayout_waiting;

    @InjectView(R.id.layout_otp)
    LinearLayout mLayout_otp;

    @InjectView(R.id.lbl_upd_number_otp)
    EditText mLbl_upd_number_otp;

    @InjectView(R.id.btn_upd_number_Done)
    Button mBtn_upd_number_Done;

    @InjectView(R.id.txtCountDown)
    TextView mTxtCountDown;

    private String opt = "";
    private CountDownTimer mCountDownTimer;
    /**
     * Set to the newest instance in onCreate and read by the connection-change handler.
     */
    private static UpdateMyNumberActivity instance;
    private RelativeLayout mProgressBar;
    private String mOldNumber = "", mNewNumber = "";
    /**
     * Becomes true once the countdown ends; after that, SMSLoaded events are ignored, so a late
     * message cannot overwrite the field.
     */
    private boolean mGabbageSMSRecieved = false;

    public static UpdateMyNumberActivity getInstance() {
        return instance;
    }

    public static void setInstance(UpdateMyNumberActivity _instance) {
        instance = _instance;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the unregister in onPause, so events reach this screen only while it is in
        // the foreground.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_opt_waiting_dashboard);
        setInstance(this);
        ButterKnife.inject(this);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setSupportActionBar(mToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("");
            getSupportActionBar().hide();
        }

        // Removed in setOpt once the form appears; onDoneClicked then creates a new one for each
        // request.
        mProgressBar = Utils.showGenericProgressBar(this);
        mLayout_otp.setVisibility(View.GONE);
        mBtn_upd_number_Done.setOnClickListener(this);

        Intent intent = getIntent();
        // When there are no extras, both numbers stay empty strings and are sent as such.
        if (intent.getExtras() != null) {
            mOldNumber = intent.getStringExtra("OldNumber");
            mNewNumber = intent.getStringExtra("NewNumber");
        }

        // Cleared before the timer starts, so SMS events are accepted during the 45-second wait.
        mGabbageSMSRecieved = false;
        countDown();
    }

    public void onEventMainThread(Events.SMSLoaded e) {
        if (!mGabbageSMSRecieved) {
            opt = e.getSms();
            // Keeps the trimmed text after the first ": ". For "Code: 4821", indexOf gives 4,
            // substring from 5 gives " 4821", and trim gives "4821". Without ": ", indexOf is -1,
            // so substring starts at 0 and the whole message is used.
            opt = opt.substring((opt.indexOf(": ") + 1), opt.length()).trim();

            // An empty result leaves the timer running, so onFinish still shows the form.
            // Cancelling stops onFinish from running setOpt a second time.
            if (opt.length() > 0 && !opt.equals("")) {
                mCountDownTimer.cancel();
                setOpt();
            }
        }
    }

    private void onDoneClicked() {
        mProgressBar = Utils.showGenericProgressBar(this);
        UpdateMyNumberOtpAsyncTask mUpdateMyNumberOtpAsyncTask = new UpdateMyNumberOtpAsyncTask(this, this);
        // Values are passed by position in this order: user id, client user id, old number, new
        // number, then the code typed in the field.
        mUpdateMyNumberOtpAsyncTask.execute(new String[]{
                "" + MainApplication.userLoginModel.getUserId(),
                "" + MainApplication.userLoginModel.getClientUserId(),
                mOldNumber, mNewNumber,
                mLbl_upd_number_otp.getText().toString()
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_upd_number_Done:
                if (isValid()) {
                    onDoneClicked();
                }
                break;
        }
    }

    @Override
    public void OnUpdateMyNumberOtpFinish(String result) {
        // Removes the progress bar shown by onDoneClicked before any dialog appears. Result
        // strings must match exactly; any other text, including different casing, falls through to
        // the general error.
        if (getApplicationContext() != null) {
            Utils.removeGenericProgressBar(this, mProgressBar);
            switch (result) {
                case "OK":
                    dialog();
                    break;
                case "ERROR OTP EXPIRED":
                    new GenericDialog(this, R.string.general_error, R.string.otp_expired_error).show();
                    break;
                case "ERROR INVALID OTP":
                    new GenericDialog(this, R.string.general_error, R.string.invalid_otp_error).show();
                    break;
                case "ERROR INVALID DATA":
                    new GenericDialog(this, R.string.general_error, R.string.invalid_data_error).show();
                    break;
                case "INVALID OLD NUMBER PLEASE CONTACT SUPPORT.":
                    new GenericDialog(this, R.string.general_error, R.string.invalid_old_number_error).show();
                    break;
                default:
                    new GenericDialog(this, R.string.general_error, R.string.general_error).show();
                    break;
            }
        }
    }

    public boolean isValid() {
        // onClick sends the request only when Validation.matchesOTP accepts the field, passing the
        // invalid-code message resource.
        return Validation.matchesOTP(mLbl_upd_number_otp, getResources().getString(R.string.lbl_error_invalid_opt));
    }

    protected void dialog() {
        MaterialDialog.Builder dialog = new MaterialDialog.Builder(this).customView(R.layout.dialog_message_box_success, false);
        dialog.positiveText(R.string.btn_ok);
        dialog.positiveColorRes(R.color.primary);
        dialog.titleColorRes(R.color.black);
        dialog.contentColorRes(R.color.black);
        // The dialog cannot be cancelled, so OK is the only way out, and it always leads to
        // proceedToDashboard.
        dialog.cancelable(false);
        dialog.callback(new MaterialDialog.ButtonCallback() {
            @Override
            public void onPositive(MaterialDialog dialog) {
                proceedToDashboard();
            }
        });
        dialog.show();
    }

    private void proceedToDashboard() {
        // Go to Dashboard
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        // Finishing removes this screen, so going back from MainActivity does not return here.
        finish();
    }

    public void countDown() {
        mCountDownTimer = new CountDownTimer(45000, 1000) {

            public void onTick(long millisUntilFinished) {
                // Shows whole seconds left; for example, 44999 ms gives "00:44".
                String v = "00:" + millisUntilFinished / 1000;
                mTxtCountDown.setText(v);
            }

            public void onFinish() {
                // Marks the wait as over before showing the form. If no message came, opt is still
                // the empty string, so the field stays blank for typing.
                mGabbageSMSRecieved = true;
                setOpt();
            }
        }.start();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Pressing back also opens MainActivity, with the same slide transition.
        proceedToDashboard();
    }

    public void setOpt() {
        // Swaps the waiting layout for the code form and brings back the action bar that onCreate
        // hid.
        mLbl_upd_number_otp.setFocusable(true);
        mLbl_upd_number_otp.setText(opt);
        mLayout_waiting.setVisibility(View.GONE);
        mLayout_otp.setVisibility(View.VISIBLE);

        if (getSupportActionBar() != null) {
            getSupportActionBar().show();
        }

        Utils.removeGenericProgressBar(this, mProgressBar);
    }

    public void onEventMainThread(Events.ConnectionChanged e) {
        // Messages go to the instance returned by getInstance. A disconnect shows a red message
        // with duration -1; a reconnect shows a green one with 3000.
        if (getInstance() != null) {
            if (!e.isConnected()) {
                Utils.showCrouton(getInstance(), getResources().getString(R.string.lbl_dialog_connection_msg), R.color.red, -1);
            } else {
                Utils.showCrouton(getInstance(), getResources().getString(R.string.lbl_dialog_connected_msg), R.color.green, 3000);
            }
        }
    }
}
