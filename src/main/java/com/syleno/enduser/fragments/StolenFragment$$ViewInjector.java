/*
 * Binds the six views that StolenFragment uses to its fields by resource id and clears them again
 * on reset. ButterKnife.inject in the fragment calls it.
 */
package com.syleno.enduser.fragments;

import android.view.View;

import butterknife.ButterKnife;

public class StolenFragment$$ViewInjector<T extends com.syleno.enduser.fragments.StolenFragment> implements ButterKnife.Injector<T> {
  /**
   * Each view is looked up and then cast to the field's declared type. findRequiredView fails with
   * an exception naming the field when the id is missing from the layout, so a layout change shows
   * up at bind time.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, com.syleno.enduser.R.id.frmStolen, "field 'mFrmStolenForm'");
    target.mFrmStolenForm = finder.castView(view, com.syleno.enduser.R.id.frmStolen, "field 'mFrmStolenForm'");
    view = finder.findRequiredView(source, com.syleno.enduser.R.id.frmStolenSucess, "field 'mFrmStolenSuccess'");
    target.mFrmStolenSuccess = finder.castView(view, com.syleno.enduser.R.id.frmStolenSucess, "field 'mFrmStolenSuccess'");
    view = finder.findRequiredView(source, com.syleno.enduser.R.id.btnStolenYes, "field 'mBtnYes'");
    target.mBtnYes = finder.castView(view, com.syleno.enduser.R.id.btnStolenYes, "field 'mBtnYes'");
    view = finder.findRequiredView(source, com.syleno.enduser.R.id.btnStolenNo, "field 'mBtnNo'");
    target.mBtnNo = finder.castView(view, com.syleno.enduser.R.id.btnStolenNo, "field 'mBtnNo'");
    view = finder.findRequiredView(source, com.syleno.enduser.R.id.chkStolenTerms, "field 'mChkStolenTerms'");
    target.mChkStolenTerms = finder.castView(view, com.syleno.enduser.R.id.chkStolenTerms, "field 'mChkStolenTerms'");
    view = finder.findRequiredView(source, com.syleno.enduser.R.id.txtTermsError, "field 'mTxtTermsError'");
    target.mTxtTermsError = finder.castView(view, com.syleno.enduser.R.id.txtTermsError, "field 'mTxtTermsError'");
  }

  /**
   * Nulls every field bound in inject so the fragment stops holding views from a layout that was
   * torn down.
   */
  @Override public void reset(T target) {
    target.mFrmStolenForm = null;
    target.mFrmStolenSuccess = null;
    target.mBtnYes = null;
    target.mBtnNo = null;
    target.mChkStolenTerms = null;
    target.mTxtTermsError = null;
  }
}
