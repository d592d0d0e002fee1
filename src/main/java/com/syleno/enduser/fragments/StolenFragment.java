/*
 * Shows a stolen-report form with Yes and No buttons and a terms check box. Yes requires the box
 * to be checked, otherwise an error line is shown. A confirmed Yes swaps the form for a success
 * panel for two seconds, then restores the form with the box cleared. No hands control back to the
 * activity's back handling.
 */
package com.syleno.enduser.fragments;

import android.os.Bundle;
import android.os.CountDownTimer;
import androidx.fragment.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.syleno.enduser.R;

public class StolenFragment extends Fragment implements View.OnClickListener {
    
    @InjectView(R.id.frmStolen) LinearLayout mFrmStolenForm;
    @InjectView(R.id.frmStolenSucess) LinearLayout mFrmStolenSuccess;

    @InjectView(R.id.btnStolenYes) Button mBtnYes;
    @InjectView(R.id.btnStolenNo) Button mBtnNo;

    @InjectView(R.id.chkStolenTerms) CheckBox mChkStolenTerms;

    @InjectView(R.id.txtTermsError) TextView mTxtTermsError;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_report_stolen, container, false);

        // Binding must happen before the listeners are attached, because the button fields are
        // null until then.
        ButterKnife.inject(this, rootView);

        mBtnYes.setOnClickListener(this);
        mBtnNo.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btnStolenYes:
                // The error is hidden first so that a successful retry clears one left over from
                // an earlier attempt.
                mTxtTermsError.setVisibility(View.GONE);
                if(mChkStolenTerms.isChecked()){
                    onYesClicked();
                }else{
                    mTxtTermsError.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.btnStolenNo:
                getActivity().onBackPressed();
                break;
        }

    }

    /**
     * The timer runs for 2000 ms with a 1000 ms tick, so onTick fires about twice and only logs.
     * The form reset happens in onFinish.
     */
    private void onYesClicked(){
        mFrmStolenForm.setVisibility(View.GONE);
        mFrmStolenSuccess.setVisibility(View.VISIBLE);
        new CountDownTimer(2000,1000){

            @Override
            public void onTick(long millisUntilFinished) {
                Log.e("Tick","Tock");

            }

            @Override
            public void onFinish() {
                mFrmStolenForm.setVisibility(View.VISIBLE);
                mFrmStolenSuccess.setVisibility(View.GONE);
                mChkStolenTerms.setChecked(false);
            }
        }.start();
    }


}
