/*
 * Binds LoginFragment's nine view fields to views found under a layout root and clears them again,
 * following ButterKnife's Injector contract. The fragment's ButterKnife.inject call in
 * onCreateView leads to inject, and ButterKnife.reset in onDestroyView leads to reset. The fields
 * are therefore non-null only between those two lifecycle points.
 */
package com.syleno.enduser.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.syleno.enduser.R;

public class LoginFragment$$ViewInjector<T extends LoginFragment> implements ButterKnife.Injector<T> {
    /**
     * Each field takes two steps. findRequiredView looks the id up under source and fails, naming
     * the field from the description string, when the view is absent. castView then converts the
     * view to the field's declared type, for example txtCountry to a Spinner.
     */
    @Override
    public void inject(final ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.txtCountry, "field 'mTxtCountry'");
        target.mTxtCountry = finder.castView(view, R.id.txtCountry, "field 'mTxtCountry'");

        view = finder.findRequiredView(source, R.id.btnLogin, "field 'mBtnLogin'");
        target.mBtnLogin = finder.castView(view, R.id.btnLogin, "field 'mBtnLogin'");

        view = finder.findRequiredView(source, R.id.txtDisclaimerLink, "field 'mTxtDisclaimerLink'");
        target.mTxtDisclaimerLink = finder.castView(view, R.id.txtDisclaimerLink, "field 'mTxtDisclaimerLink'");

        view = finder.findRequiredView(source, R.id.txtUsername, "field 'mTxtUsername'");
        target.mTxtUsername = finder.castView(view, R.id.txtUsername, "field 'mTxtUsername'");

        view = finder.findRequiredView(source, R.id.txtSubUsername, "field 'mTxtSubUsername'");
        target.mTxtSubUsername = finder.castView(view, R.id.txtSubUsername, "field 'mTxtSubUsername'");

        view = finder.findRequiredView(source, R.id.lblInvalidCredentials, "field 'mLblInvalidCredents'");
        target.mLblInvalidCredents = finder.castView(view, R.id.lblInvalidCredentials, "field 'mLblInvalidCredents'");

        view = finder.findRequiredView(source, R.id.txtPassword, "field 'mTxtPassword'");
        target.mTxtPassword = finder.castView(view, R.id.txtPassword, "field 'mTxtPassword'");

        view = finder.findRequiredView(source, R.id.txtForgetLink, "field 'mTxtForgetLink'");
        target.mTxtForgetLink = finder.castView(view, R.id.txtForgetLink, "field 'mTxtForgetLink'");

        view = finder.findRequiredView(source, R.id.chkRememberPass, "field 'mChkRememberPass'");
        target.mChkRememberPass = finder.castView(view, R.id.chkRememberPass, "field 'mChkRememberPass'");
    }

    /**
     * Nulls every bound field so the fragment holds no views of a destroyed hierarchy. Code that
     * runs after this must check these fields for null, as onLoginFinish does for
     * mLblInvalidCredents.
     */
    @Override
    public void reset(T target) {
        target.mTxtCountry = null;
        target.mBtnLogin = null;
        target.mTxtDisclaimerLink = null;
        target.mTxtUsername = null;
        target.mTxtSubUsername = null;
        target.mLblInvalidCredents = null;
        target.mTxtPassword = null;
        target.mTxtForgetLink = null;
        target.mChkRememberPass = null;
    }
}
