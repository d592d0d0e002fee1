/*
 * Connects each of the nine view fields of a CarWatchFragment to its view in the given source and
 * clears them again. inject looks up every id with findRequiredView, checks the found view against
 * the field's type with castView, and stores it on the target. reset nulls the same nine fields.
 * inject has to run before the fragment touches any of these fields, and after reset they must not
 * be used until inject runs again.
 */
package com.syleno.enduser.fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.syleno.enduser.R;

public class CarWatchFragment$$ViewInjector<T extends com.syleno.enduser.fragments.CarWatchFragment> implements ButterKnife.Injector<T> {
  /**
   * Each id is found and cast in two steps. The quoted field name is only used in the message
   * ButterKnife gives when a required view is missing or has the wrong type, so a layout without
   * one of these ids fails here rather than later.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.lySGBackground, "field 'mLySGBackground'");
    target.mLySGBackground = (ScrollView) finder.castView(view, R.id.lySGBackground, "field 'mLySGBackground'");
    view = (View) finder.findRequiredView(source, R.id.txtClickHere, "field 'mTxtClickHere'");
    target.mTxtClickHere = (TextView) finder.castView(view, R.id.txtClickHere, "field 'mTxtClickHere'");
    view = (View) finder.findRequiredView(source, R.id.txtSGDesc, "field 'mTxtSGDesc'");
    target.mTxtSGDesc = (TextView) finder.castView(view, R.id.txtSGDesc, "field 'mTxtSGDesc'");
    view = (View) finder.findRequiredView(source, R.id.txtSGTitle, "field 'mTxtSGTitle'");
    target.mTxtSGTitle = (TextView) finder.castView(view, R.id.txtSGTitle, "field 'mTxtSGTitle'");
    view = (View) finder.findRequiredView(source, R.id.txtSelectedVehicle, "field 'mSelectedVehicle'");
    target.mSelectedVehicle = (EditText) finder.castView(view, R.id.txtSelectedVehicle, "field 'mSelectedVehicle'");
    view = (View) finder.findRequiredView(source, R.id.btnSafeguard, "field 'mBtnSafeguard'");
    target.mBtnSafeguard = (ImageButton) finder.castView(view, R.id.btnSafeguard, "field 'mBtnSafeguard'");
    view = (View) finder.findRequiredView(source, R.id.circle4, "field 'mCircle4'");
    target.mCircle4 = (ImageView) finder.castView(view, R.id.circle4, "field 'mCircle4'");
    view = (View) finder.findRequiredView(source, R.id.circle3, "field 'mCircle3'");
    target.mCircle3 = (ImageView) finder.castView(view, R.id.circle3, "field 'mCircle3'");
    view = (View) finder.findRequiredView(source, R.id.circle2, "field 'mCircle2'");
    target.mCircle2 = (ImageView) finder.castView(view, R.id.circle2, "field 'mCircle2'");
  }

  /**
   * Sets to null exactly the fields that inject filled, so the target no longer refers to views
   * from a discarded layout.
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
