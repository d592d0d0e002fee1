/*
 * Wires the safeguard screen's nine views into the matching fields of a SafeguardFragment. inject
 * looks up each view by id within source and casts it to the field's declared type. reset nulls
 * the same fields so the fragment stops holding the views. ButterKnife.inject and
 * ButterKnife.reset reach these two methods.
 */
package com.syleno.enduser.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.syleno.enduser.R;

public class SafeguardFragment$$ViewInjector<T extends SafeguardFragment> implements ButterKnife.Injector<T> {
  /**
   * Every view here is required. If source lacks an id, findRequiredView fails and the quoted
   * field description names the culprit. castView fails the same way when a view's class does not
   * fit the field, so layout edits must keep each id and type below.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lySGBackground, "field 'mLySGBackground'");
    target.mLySGBackground = finder.castView(view, R.id.lySGBackground, "field 'mLySGBackground'");
    view = finder.findRequiredView(source, R.id.txtClickHere, "field 'mTxtClickHere'");
    target.mTxtClickHere = finder.castView(view, R.id.txtClickHere, "field 'mTxtClickHere'");
    view = finder.findRequiredView(source, R.id.txtSGDesc, "field 'mTxtSGDesc'");
    target.mTxtSGDesc = finder.castView(view, R.id.txtSGDesc, "field 'mTxtSGDesc'");
    view = finder.findRequiredView(source, R.id.txtSGTitle, "field 'mTxtSGTitle'");
    target.mTxtSGTitle = finder.castView(view, R.id.txtSGTitle, "field 'mTxtSGTitle'");
    view = finder.findRequiredView(source, R.id.txtSelectedVehicle, "field 'mSelectedVehicle'");
    target.mSelectedVehicle = finder.castView(view, R.id.txtSelectedVehicle, "field 'mSelectedVehicle'");
    view = finder.findRequiredView(source, R.id.btnSafeguard, "field 'mBtnSafeguard'");
    target.mBtnSafeguard = finder.castView(view, R.id.btnSafeguard, "field 'mBtnSafeguard'");
    view = finder.findRequiredView(source, R.id.circle4, "field 'mCircle4'");
    target.mCircle4 = finder.castView(view, R.id.circle4, "field 'mCircle4'");
    view = finder.findRequiredView(source, R.id.circle3, "field 'mCircle3'");
    target.mCircle3 = finder.castView(view, R.id.circle3, "field 'mCircle3'");
    view = finder.findRequiredView(source, R.id.circle2, "field 'mCircle2'");
    target.mCircle2 = finder.castView(view, R.id.circle2, "field 'mCircle2'");
  }

  /**
   * Clears exactly the nine fields that inject sets; they stay null until inject runs again.
   */
  @Override public void reset(T target) {
    target.mLySGBackground = null;
    target.mTxtClickHere = null;
    target.mTxtSGDesc = null;
    target.mTxtSGTitle = null;
    target.mSelectedVehicle = null;
    target.mBtnSafeguard = null;
    target.mCircle4 = null;
    target.mCircle3 = null;
    target.mCircle2 = null;
  }
}
