/*
 * Binds the five views of the password-reset screen. inject looks up each required view by id in
 * the source, casts it to TextView, EditText or Button, and assigns the matching target field in
 * this order: phone number, new password, code, confirmation and save button. reset sets all five
 * fields back to null, so the activity stops holding the views.
 */
package com.syleno.enduser.activities;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.syleno.enduser.R;

public class ResetPasswordActivity$$ViewInjector<T extends ResetPasswordActivity>
        implements ButterKnife.Injector<T> {

    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails when the id is absent, and the quoted field name appears in its
        // message, so a layout missing any of these ids cannot be bound.
        view = (View) finder.findRequiredView(source, R.id.phoneNumber, "field 'mTxtphoneNumber'");
		target.mTxtphoneNumber = (TextView) finder.castView(view, R.id.phoneNumber, "field 'mTxtphoneNumber'");
        view = (View) finder.findRequiredView(source, R.id.txtResetNew, "field 'mTxtResetNew'");
		target.mTxtResetNew = (EditText) finder.castView(view, R.id.txtResetNew, "field 'mTxtResetNew'");
        view = (View) finder.findRequiredView(source, R.id.txtResetOTP, "field 'mTxtResetOTP'");
		target.mTxtResetOTP = (EditText) finder.castView(view, R.id.txtResetOTP, "field 'mTxtResetOTP'");
        view = (View) finder.findRequiredView(source, R.id.txtResetConfirm, "field 'mTxtResetConfirm'");
		target.mTxtResetConfirm = (EditText) finder.castView(view, R.id.txtResetConfirm, "field 'mTxtResetConfirm'");
        view = (View) finder.findRequiredView(source, R.id.btnResetSave, "field 'mBtnResetSave'");
		target.mBtnResetSave = (Button) finder.castView(view, R.id.btnResetSave, "field 'mBtnResetSave'");
    }


    @Override
    public void reset(T target) {

        target.mTxtphoneNumber = null;
        target.mTxtResetNew = null;
        target.mTxtResetOTP = null;
        target.mTxtResetConfirm = null;
        target.mBtnResetSave = null;
    }


}
