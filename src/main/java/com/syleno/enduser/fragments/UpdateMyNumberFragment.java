/*
 * Lets a user change their mobile number in several steps. Next validates the three number fields.
 * It then shows a progress bar and runs UpdateMyNumberAsyncTask, which reports back through
 * OnUpdateMyNumberFinishCallback. On "OK", the flow may ask for SMS permissions and then calls
 * proceedUpdateNumber, which opens UpdateMyNumberActivity with both numbers and finishes the
 * current activity. Known error strings from the task are shown in dialogs instead.
 */
package com.syleno.enduser.fragments;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.appcompat.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.syleno.enduser.MainApplication;
import com.syleno.enduser.R;
import com.syleno.enduser.activities.UpdateMyNumberActivity;
import com.syleno.enduser.activities.VerificationUpdateNumberActivity;
import com.syleno.enduser.tasks.UpdateMyNumberAsyncTask;
import com.syleno.enduser.utils.GenericDialog;
import com.syleno.enduser.utils.Utils;
import com.syleno.enduser.utils.Validation;

public class UpdateMyNumberFragment extends Fragment implements View.OnClickListener,
        UpdateMyNumberAsyncTask.OnUpdateMyNumberFinishCallback {


    @InjectView(R.id.txtCurrentMobile)
    EditText mCurNumber;
    @InjectView(R.id.txtNewMobileNumber)
    EditText mNewNumber;
    @InjectView(R.id.txtConfirmMobile)
    EditText mConfirmNumber;


    @InjectView(R.id.btnNext)
    Button mBtnNext;

    /**
     * Created in QuestionsUpdateNumberActivity and removed when the task's callback arrives.
     */
    private RelativeLayout mProgressBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_update_my_number, container, false);
        ButterKnife.inject(this, rootView);
        mBtnNext.setOnClickListener(this);


        return rootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnNext:
                onNextClicked();
                break;
        }

    }


    private void onNextClicked() {

        if (isValid()) {
            QuestionsUpdateNumberActivity();

        }
    }

    /**
     * Every check runs even after an earlier one fails, so all invalid fields get their error in
     * one pass. For example, a bad current number together with a mismatched confirmation flags
     * both. Only the new and confirm fields are compared for equality.
     */
    private boolean isValid() {
        boolean equal = false;
        boolean mobile = false;
        boolean mobileNew = false;
        boolean mobileConfirm = false;
        if (Validation.hasPhoneNumber(mCurNumber, getActivity().getResources().getString(R.string.lbl_error_invalid_mobile))) {
            mobile = true;
        }
        if (Validation.hasPhoneNumber(mNewNumber, getActivity().getResources().getString(R.string.lbl_error_invalid_mobile))) {
            mobileNew = true;
        }
        if (Validation.hasPhoneNumber(mConfirmNumber, getActivity().getResources().getString(R.string.lbl_error_invalid_mobile))) {
            mobileConfirm = true;
        }
        if (Validation.equals(mNewNumber, mConfirmNumber, getActivity().getResources().getString(R.string.lbl_error_number_not_the_same))) {
            equal = true;
        }
        return mobile && mobileNew && mobileConfirm && equal;

    }


    /**
     * The ids are turned into strings by concatenating with "". Both numbers are trimmed and
     * passed through validateFormat before being sent.
     */
    public void QuestionsUpdateNumberActivity() {
        mProgressBar = Utils.showGenericProgressBar(getActivity());

        UpdateMyNumberAsyncTask mUpdateMyNumberAsyncTask = new UpdateMyNumberAsyncTask(getActivity(), this);
        mUpdateMyNumberAsyncTask.execute("" + MainApplication.userLoginModel.getUserId(), "" + MainApplication.userLoginModel.getClientUserId(),
                Validation.validateFormat(mCurNumber.getText().toString().trim()), Validation.validateFormat(mNewNumber.getText().toString().trim()));
    }

    @Override
    public void OnUpdateMyNumberFinishCallback(String response) {
        // A null activity means the fragment is detached, so the result is ignored.
        if (getActivity() != null) {
            Utils.removeGenericProgressBar(VerificationUpdateNumberActivity.getInstance(), mProgressBar);

            // Responses are matched against three fixed strings. Any other response leaves the
            // screen as it is.
            if (response.equals("OK")){


                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                        // The explanation dialog appears only when both SMS permissions are
                        // missing. If either one is granted, the flow proceeds straight away.
                        if (getActivity().checkSelfPermission(Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED && getActivity().checkSelfPermission(Manifest.permission.RECEIVE_SMS) != PackageManager.PERMISSION_GRANTED) {

                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            builder.setTitle("This app needs sms access");
                            builder.setMessage("Please grant sms access so this app can detect sms.");
                            builder.setPositiveButton(android.R.string.ok, null);
                            builder.setOnDismissListener(new DialogInterface.OnDismissListener() {

                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                                        // Request code 2 is the one handled in
                                        // onRequestPermissionsResult.
                                        requestPermissions(
                                                new String[]{Manifest.permission.READ_SMS,
                                                        Manifest.permission.RECEIVE_SMS},
                                                2);
                                    }
                                }

                            });
                            builder.show();
                        } else {
                            proceedUpdateNumber();
                        }
                    } else {
                    proceedUpdateNumber();
                }
            } else if (response.equals("Error")) {

                GenericDialog genericDialog = new GenericDialog(getActivity(),
                        R.string.connection_server_error, R.string.connection_server_error);
                genericDialog.show();
            } else if (response.equalsIgnoreCase("INVALID OLD NUMBER PLEASE CONTACT SUPPORT.")) {
                Utils.removeGenericProgressBar(getActivity(), mProgressBar);
                GenericDialog genericDialog = new GenericDialog(getActivity(),
                        R.string.connection_server_error, R.string.invalid_old_number_error);

                genericDialog.show();
            }


        }


    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            // Only the first result, READ_SMS, decides the branch. On denial a dialog explains the
            // limit, and dismissing it still proceeds, so the update continues either way.
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    proceedUpdateNumber();

                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle(R.string.functionality_limited);
                    builder.setMessage(R.string.sms_permission);
                    builder.setPositiveButton(android.R.string.ok, null);
                    builder.setOnDismissListener(new DialogInterface.OnDismissListener() {

                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            proceedUpdateNumber();


                        }

                    });
                    builder.show();

                }
                return;
            }
        }
    }

     /**
      * Passes the raw field text, not the trimmed and formatted values sent to the task. Finishing
      * the host activity keeps back navigation from returning to this form.
      */
     public void proceedUpdateNumber(){
        Intent myIntent = new Intent(getActivity(), UpdateMyNumberActivity.class);
        myIntent.putExtra("OldNumber", mCurNumber.getText().toString());
        myIntent.putExtra("NewNumber", mNewNumber.getText().toString());
        getActivity().startActivity(myIntent);
        getActivity().overridePendingTransition(R.anim.slide_in_right,
                R.anim.slide_out_left);
        getActivity().finish();
    }
}
