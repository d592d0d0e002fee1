/*
 * Binds the views of ContactUsFragment's layout to its fields and clears them again, as
 * ButterKnife's generated injector for that class. ButterKnife.inject calls inject with the
 * fragment and its root view, and ButterKnife.reset calls reset when the fragment's view is
 * destroyed.
 */
package com.syleno.enduser.fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.syleno.enduser.R;

public class ContactUsFragment$$ViewInjector<T extends ContactUsFragment> implements ButterKnife.Injector<T> {
  /**
   * Each field is looked up by id in source and then cast to the field's declared type.
   * findRequiredView fails with the quoted field description when an id is absent, so every one of
   * these ids must exist in the inflated layout.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.pnlEmail, "field 'mPnlEmail'");
    target.mPnlEmail = finder.castView(view, R.id.pnlEmail, "field 'mPnlEmail'");
    view = finder.findRequiredView(source, R.id.txtEmail, "field 'mTxtEmail'");
    target.mTxtEmail = finder.castView(view, R.id.txtEmail, "field 'mTxtEmail'");
    view = finder.findRequiredView(source, R.id.pnlTelephone, "field 'mPnlTelephone'");
    target.mPnlTelephone = finder.castView(view, R.id.pnlTelephone, "field 'mPnlTelephone'");
    view = finder.findRequiredView(source, R.id.txtTelephone, "field 'mTxtTelephone'");
    target.mTxtTelephone = finder.castView(view, R.id.txtTelephone, "field 'mTxtTelephone'");
    view = finder.findRequiredView(source, R.id.pnlAddress, "field 'mPnlAddress'");
    target.mPnlAddress = finder.castView(view, R.id.pnlAddress, "field 'mPnlAddress'");
    view = finder.findRequiredView(source, R.id.txtAddress, "field 'mTxtAddress'");
    target.mTxtAddress = finder.castView(view, R.id.txtAddress, "field 'mTxtAddress'");
    view = finder.findRequiredView(source, R.id.txtTradingHours, "field 'mTxtTradingHours'");
    target.mTxtTradingHours = finder.castView(view, R.id.txtTradingHours, "field 'mTxtTradingHours'");
    view = finder.findRequiredView(source, R.id.spinnerBranch, "field 'mSpinnerBranch'");
    target.mSpinnerBranch = finder.castView(view, R.id.spinnerBranch, "field 'mSpinnerBranch'");
  }

  /**
   * Drops every view reference that inject set, so the fragment holds no views after its view is
   * gone. The fields nulled here must match the fields inject assigns.
   */
  @Override public void reset(T target) {
    target.mPnlEmail = null;
    target.mTxtEmail = null;
    target.mPnlTelephone = null;
    target.mTxtTelephone = null;
    target.mPnlAddress = null;
    target.mTxtAddress = null;
    target.mTxtTradingHours = null;
    target.mSpinnerBranch = null;
  }
}
