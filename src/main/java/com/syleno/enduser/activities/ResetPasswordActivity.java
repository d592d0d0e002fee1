/*
 * Completes a password reset. The screen opens with the username, phone, sub-user and one-time
 * code from the intent, and the user types a new password twice. A tap on save validates the
 * fields, writes login preferences and starts ResetPasswordAsyncTask with this activity as its
 * callback. OnResetPasswordFinish stores the password on OK. onLoginFinish shows a confirmation
 * dialog on OK, and that dialog's button opens PreparingDashboardActivity once a password is
 * stored and the login flag is set. A static instance field lets the dialog and the connection
 * handler reach the activity, and EventBus delivers connection changes while the screen is
 * resumed.
 */
package com.syleno.enduser.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.syleno.enduser.MainApplication;
import com.syleno.enduser.R;
import com.syleno.enduser.models.Events;
import com.syleno.enduser.tasks.LoginAsyncTask;
import com.syleno.enduser.tasks.ResetPasswordAsyncTask;
import com.syleno.enduser.utils.Constants;
import com.syleno.enduser.utils.Utils;
import com.syleno.enduser.utils.Validation;

import de.greenrobot.event.EventBus;

public class ResetPasswordActivity extends AppCompatActivity implements View.OnClickListener,
        ResetPasswordAsyncTask.OnResetPasswordFinishCallback, LoginAsyncTask.OnLoginFinishCallback {

    /**
     * Set in onCreate; getInstance returns the most recently created activity.
     */
    private static ResetPasswordActivity instance;

    @InjectView(R.id.phoneNumber)
    TextView mTxtphoneNumber;

    @InjectView(R.id.txtResetNew)
    EditText mTxtResetNew;

    @InjectView(R.id.txtResetOTP)
    EditText mTxtResetOTP;

    @InjectView(R.id.txtResetConfirm)
    EditText mTxtResetConfirm;

    @InjectView(R.id.btnResetSave)
    Button mBtnResetSave;

    private String mUsername;

    private String mSubUser;

    private String mPhone;

    private RelativeLayout mProgressBar;


    public static ResetPasswordActivity getInstance() {
        return instance;
    }

    public static void setInstance(ResetPasswordActivity _instance) {
        instance = _instance;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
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
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Orientation is forced to portrait, so rotating the device does not recreate the screen.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_reset_password);
        setInstance(this);
        ButterKnife.inject(this);

        Intent intent = getIntent();

        // All four values come from the launching intent; phone and sub-user must not be null,
        // since methods are called on them directly below.
        mUsername = intent.getStringExtra(Constants.FORGOT_PASSWORD_USERNAME);
        mPhone = intent.getStringExtra(Constants.FORGOT_PASSWORD_PHONE);
        mSubUser = intent.getStringExtra(Constants.FORGOT_PASSWORD_SUBUSER);
        String mOTP = intent.getStringExtra(Constants.FORGOT_PASSWORD_OTP);

        // An empty sub-user becomes the literal "null". onClick checks for that marker before
        // storing the sub-user, and the task receives it in that form.
        if (mSubUser.equals("")) {
            mSubUser = "null";
        }

        // Only the last four digits are shown, so "0821234567" becomes "******4567"; a phone
        // shorter than four characters makes substring throw.
        String strPhone = "******" + mPhone.substring(mPhone.length() - 4);
        mTxtphoneNumber.setText(strPhone);
        // The code from the intent is prefilled, so the user normally types only the new password.
        mTxtResetOTP.setText(mOTP);

        mBtnResetSave.setOnClickListener(this);
    }


    /**
     * Every check runs even when an earlier one fails, because the results are combined only at
     * the end, so all fields are validated in one tap. The flag named username records whether the
     * new password has text, and password records whether it matches the confirmation.
     */
    private boolean isValid() {
        boolean otp = false;
        boolean password = false;
        boolean username = false;

        if (Validation.matchesOTP(mTxtResetOTP, getResources().getString(R.string.lbl_error_invalid_opt))) {
            otp = true;
        }

        if (Validation.hasText(mTxtResetNew, getResources().getString(R.string.lbl_error_field_required))) {
            username = true;
        }

        if (Validation.equals(mTxtResetNew, mTxtResetConfirm,
                             getResources().getString(R.string.lbl_error_number_not_the_same))) {
            password = true;
        }

        return password && username && otp;
    }

    /**
     * Shows the same connection banner as the report screen: red with duration argument -1 when
     * the connection is lost, green with 3000 when it returns. Events arrive only between onResume
     * and onPause.
     */
    public void onEventMainThread(Events.ConnectionChanged e) {
        if (null != getInstance()) {
            if (!e.isConnected()) {
                Utils.showCrouton(getInstance(),
                        getResources().getString(R.string.lbl_dialog_connection_msg), R.color.red, -1);
            } else {
                Utils.showCrouton(getInstance(),
                        getResources().getString(R.string.lbl_dialog_connected_msg), R.color.green, 3000);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnResetSave:
                if (isValid()) {
                    // Login preferences are written before the request starts; PREF_BASE_URL and
                    // KEY_MAP_TILE_URL are put back with their current values, which are empty
                    // when unset.
                    SharedPreferences.Editor editor = MainApplication.appInstance.prefs.edit();
                    editor.putInt("KEY_SHOW_NEW_NOTIFICATIONS", 1);
                    editor.putInt("PREFS_TRIPS_SCREEN", 1);
                    editor.putString("KEY_USERNAME", mUsername);

                    if (!mSubUser.equalsIgnoreCase("null")) {
                        editor.putString("KEY_SUB_USERNAME", mSubUser);
                    }
                    editor.putString("PREF_BASE_URL", MainApplication.appInstance.prefs.getString(
                            "PREF_BASE_URL", ""));
                    editor.putBoolean(Constants.USE_MATRICS_, Constants.USE_MATRICS);

                    editor.putString("KEY_MAP_TILE_URL", MainApplication.appInstance.prefs.getString(
                            "KEY_MAP_TILE_URL", ""));
                    editor.apply();

                    // Arguments go in this order: username, sub-user, phone, then the trimmed new
                    // password and code.
                    ResetPasswordAsyncTask mReset = new ResetPasswordAsyncTask(getInstance(), this);
                    mReset.execute(mUsername,
                                   mSubUser,
                                   mPhone,
                                   mTxtResetNew.getText().toString().trim(),
                                   mTxtResetOTP.getText().toString().trim());
                }
                break;
            default:
                break;
        }
    }


    /**
     * The constant is compared first, so a null result is treated as failure instead of throwing.
     */
    @Override
    public void OnResetPasswordFinish(String result) {
        // The new password is kept only once the server has taken it.
        if ("OK".equals(result))
            Utils.savePrefPassword("PREFS_LOGIN_PASSWORD", mTxtResetNew.getText().toString().trim());
    }


    @Override
    public void onLoginFinish(String result) {
        // A switch on a null String throws NullPointerException, so the result must not be null;
        // only OK opens the dialog.
        switch (result) {
            case "OK":
                dialong();
                break;
            default:
                break;
        }
    }

    /**
     * The dialog cannot be dismissed with back or by tapping outside it, so the user must press
     * OK.
     */
    public void dialong() {
        MaterialDialog.Builder dialog = new MaterialDialog.Builder(ResetPasswordActivity.this);
        dialog.customView(R.layout.dialog_password_saved, false);
        dialog.positiveText(R.string.btn_ok);
        dialog.positiveColorRes(R.color.primary);
        dialog.titleColorRes(R.color.black);
        dialog.contentColorRes(R.color.black);
        dialog.cancelable(false);
        dialog.callback(new MaterialDialog.ButtonCallback() {
            @Override
            public void onPositive(MaterialDialog dialog) {

                // Continues only when a password is stored, PREFS_LOGIN_ is 1 and the activity
                // still exists; otherwise pressing OK does nothing more.
                if (!TextUtils.isEmpty(Utils.getPref("PREFS_LOGIN_PASSWORD", ""))
                        && Utils.getPrefInt("PREFS_LOGIN_", 0) == 1 && null != ResetPasswordActivity.getInstance()) {
                    Utils.removeGenericProgressBar(ResetPasswordActivity.getInstance(), mProgressBar);

                    if (null != ResetPasswordActivity.getInstance()) {
                        Intent intent = new Intent(ResetPasswordActivity.getInstance(),
                                                   PreparingDashboardActivity.class);
                        // Opens the dashboard preparation screen with a forward slide and finishes
                        // this one, so back does not return to the reset form.
                        ResetPasswordActivity.getInstance().startActivity(intent);
                        ResetPasswordActivity.getInstance().overridePendingTransition(R.anim.slide_in_right,
                                                                                      R.anim.slide_out_left);
                        ResetPasswordActivity.getInstance().finish();
                    }
                }
            }
        });
        dialog.show();
    }


}
