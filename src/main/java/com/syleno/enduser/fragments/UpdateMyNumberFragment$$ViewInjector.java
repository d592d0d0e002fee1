/*
 * Binds the current, new and confirm number fields and the Next button of UpdateMyNumberFragment
 * by id. reset drops those references.
 */
package com.syleno.enduser.fragments;

import android.view.View;

import butterknife.ButterKnife;

public class UpdateMyNumberFragment$$ViewInjector<T extends com.syleno.enduser.fragments.UpdateMyNumberFragment> implements ButterKnife.Injector<T> {
  /**
   * findRequiredView fails with an exception naming the field if an id is absent, and castView
   * converts each view to the field's type.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, com.syleno.enduser.R.id.txtCurrentMobile, "field 'mCurNumber'");
    target.mCurNumber = finder.castView(view, com.syleno.enduser.R.id.txtCurrentMobile, "field 'mCurNumber'");
    view = finder.findRequiredView(source, com.syleno.enduser.R.id.txtNewMobileNumber, "field 'mNewNumber'");
    target.mNewNumber = finder.castView(view, com.syleno.enduser.R.id.txtNewMobileNumber, "field 'mNewNumber'");
    view = finder.findRequiredView(source, com.syleno.enduser.R.id.txtConfirmMobile, "field 'mConfirmNumber'");
    target.mConfirmNumber = finder.castView(view, com.syleno.enduser.R.id.txtConfirmMobile, "field 'mConfirmNumber'");
    view = finder.findRequiredView(source, com.syleno.enduser.R.id.btnNext, "field 'mBtnNext'");
    target.mBtnNext = finder.castView(view, com.syleno.enduser.R.id.btnNext, "field 'mBtnNext'");
  }

  @Override public void reset(T target) {
    target.mCurNumber = null;
    target.mNewNumber = null;
    target.mConfirmNumber = null;
    target.mBtnNext = null;
  }
}
