/*
 * Binds ten StartActivity view fields to views found by resource id in a source, and clears them
 * again. `inject` looks up each id, casts the found view to the field's type and stores it on the
 * target. `reset` nulls exactly the same fields. StartActivity triggers the pair through
 * ButterKnife.inject after setContentView and ButterKnife.reset in onDestroy, so lookups run
 * against the inflated activity_start layout.
 */
package com.syleno.enduser.activities;

import android.view.View;

import butterknife.ButterKnife;

public class StartActivity$$ViewInjector<T extends StartActivity> implements ButterKnife.Injector<T> {
  /**
   * Each lookup uses the required variant, so a layout lacking any of these ids makes injection
   * fail with the quoted field description in the error instead of leaving a field null. A single
   * local view is reused for every field.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, com.syleno.enduser.R.id.btnContact, "field 'mBtnContact'");
    // castView converts the found view to the declared field type (here ImageButton); a view of
    // the wrong class in the layout fails at this point.
    target.mBtnContact = finder.castView(view, com.syleno.enduser.R.id.btnContact, "field 'mBtnContact'");
    view = finder.findRequiredView(source, com.syleno.enduser.R.id.btnRegister, "field 'mBtnRegister'");
    target.mBtnRegister = finder.castView(view, com.syleno.enduser.R.id.btnRegister, "field 'mBtnRegister'");
    view = finder.findRequiredView(source, com.syleno.enduser.R.id.btnLogin, "field 'mBtnLogin'");
    target.mBtnLogin = finder.castView(view, com.syleno.enduser.R.id.btnLogin, "field 'mBtnLogin'");
    view = finder.findRequiredView(source, com.syleno.enduser.R.id.lblActive, "field 'mLblActive'");
    target.mLblActive = finder.castView(view, com.syleno.enduser.R.id.lblActive, "field 'mLblActive'");
    view = finder.findRequiredView(source, com.syleno.enduser.R.id.bottom_panel, "field 'mBottom_panel'");
    target.mBottom_panel = finder.castView(view, com.syleno.enduser.R.id.bottom_panel, "field 'mBottom_panel'");
    view = finder.findRequiredView(source, com.syleno.enduser.R.id.txtAppVersion, "field 'mTxtAppVersion'");
    target.mTxtAppVersion = finder.castView(view, com.syleno.enduser.R.id.txtAppVersion, "field 'mTxtAppVersion'");
    view = finder.findRequiredView(source, com.syleno.enduser.R.id.lbl_activeClient, "field 'mLbl_activeClient'");
    target.mLbl_activeClient = finder.castView(view, com.syleno.enduser.R.id.lbl_activeClient, "field 'mLbl_activeClient'");
    view = finder.findRequiredView(source, com.syleno.enduser.R.id.top1, "field 'mtxtTop1'");
    target.mtxtTop1 = finder.castView(view, com.syleno.enduser.R.id.top1, "field 'mtxtTop1'");
    view = finder.findRequiredView(source, com.syleno.enduser.R.id.top2, "field 'mtxtTop2'");
    target.mtxtTop2 = finder.castView(view, com.syleno.enduser.R.id.top2, "field 'mtxtTop2'");
    view = finder.findRequiredView(source, com.syleno.enduser.R.id.top3, "field 'mtxtTop3'");
    target.mtxtTop3 = finder.castView(view, com.syleno.enduser.R.id.top3, "field 'mtxtTop3'");
  }

  /**
   * Must list the same fields as inject, so that after onDestroy the activity no longer holds
   * references to its views.
   */
  @Override public void reset(T target) {
    target.mBtnContact = null;
    target.mBtnRegister = null;
    target.mBtnLogin = null;
    target.mLblActive = null;
    target.mBottom_panel = null;
    target.mTxtAppVersion = null;
    target.mLbl_activeClient = null;
    target.mtxtTop1 = null;
    target.mtxtTop2 = null;
    target.mtxtTop3 = null;
  }
}
