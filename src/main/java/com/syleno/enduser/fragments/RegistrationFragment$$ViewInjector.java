/*
 * Binds each view field of RegistrationFragment to its view. The inject method looks up eight
 * views by id in the source and casts each one to the field's type, and reset sets the same eight
 * fields back to null. The fragment triggers these through ButterKnife.inject in onCreateView and
 * ButterKnife.reset in onDestroyView, so the fields hold views only between those two calls.
 */
package com.syleno.enduser.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import butterknife.ButterKnife;

import com.syleno.enduser.R;

public class RegistrationFragment$$ViewInjector<T extends com.syleno.enduser.fragments.RegistrationFragment> implements ButterKnife.Injector<T> {
  /**
   * Each pair of calls looks up one view and then casts it to the declared field type, reusing the
   * single local view. The quoted field description labels the failure when a lookup or cast goes
   * wrong.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails at once, naming the field, if the id is not in the inflated layout,
    // so a missing view shows up here rather than later as a null field.
    view = finder.findRequiredView(source, R.id.txtCountry, "field 'mTxtCountry'");
    target.mTxtCountry = finder.castView(view, R.id.txtCountry, "field 'mTxtCountry'");
    view = finder.findRequiredView(source, R.id.btnRegister, "field 'mBtnRegister'");
    target.mBtnRegister = finder.castView(view, R.id.btnRegister, "field 'mBtnRegister'");
    view = finder.findRequiredView(source, R.id.frmRegPartOne, "field 'mFrmRegPartOne'");
    target.mFrmRegPartOne = finder.castView(view, R.id.frmRegPartOne, "field 'mFrmRegPartOne'");
    view = finder.findRequiredView(source, R.id.txtFirstName, "field 'mTxtFirstName'");
    target.mTxtFirstName = finder.castView(view, R.id.txtFirstName, "field 'mTxtFirstName'");
    view = finder.findRequiredView(source, R.id.txtLastName, "field 'mTxtLastName'");
    target.mTxtLastName = finder.castView(view, R.id.txtLastName, "field 'mTxtLastName'");
    view = finder.findRequiredView(source, R.id.txtRegisterUsername, "field 'mtxtRegisterUsername'");
    target.mtxtRegisterUsername = finder.castView(view, R.id.txtRegisterUsername, "field 'mtxtRegisterUsername'");
    view = finder.findRequiredView(source, R.id.txtEmail, "field 'mTxtEmail'");
    target.mTxtEmail = finder.castView(view, R.id.txtEmail, "field 'mTxtEmail'");
    view = finder.findRequiredView(source, R.id.txtMobile, "field 'mTxtMobile'");
    target.mTxtMobile = finder.castView(view, R.id.txtMobile, "field 'mTxtMobile'");
  }

  /**
   * Clearing the references lets the destroyed view hierarchy be released while the fragment
   * object itself stays alive.
   */
  @Override public void reset(T target) {
    target.mTxtCountry = null;
    target.mBtnRegister = null;
    target.mFrmRegPartOne = null;
    target.mTxtFirstName = null;
    target.mTxtLastName = null;
    target.mtxtRegisterUsername = null;
    target.mTxtEmail = null;
    target.mTxtMobile = null;
  }
}
