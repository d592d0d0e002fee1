/*
 * Connects the dialog fragment's list view and its two text-view buttons to the fragment's fields,
 * and later clears them. inject looks up each id with findRequiredView, which fails when the id is
 * missing, then casts the view to the field's declared type.
 */
package com.syleno.enduser.fragments;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.syleno.enduser.R;

public class HappyButtonDialogFragment$$ViewInjector<T extends HappyButtonDialogFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lstVehicleList, "field 'mLstVehicleList'");
    target.mLstVehicleList = finder.castView(view, R.id.lstVehicleList, "field 'mLstVehicleList'");
    view = finder.findRequiredView(source, R.id.btnSelectionOk, "field 'mBtnSelectionOk'");
    target.mBtnSelectionOk = finder.castView(view, R.id.btnSelectionOk, "field 'mBtnSelectionOk'");
    view = finder.findRequiredView(source, R.id.btnSelectCancel, "field 'mBtnSelectCancel'");
    target.mBtnSelectCancel = finder.castView(view, R.id.btnSelectCancel, "field 'mBtnSelectCancel'");
  }

  /**
   * Nulls the same three fields, so the fragment keeps no view references once its view is torn
   * down.
   */
  @Override public void reset(T target) {
    target.mLstVehicleList = null;
    target.mBtnSelectionOk = null;
    target.mBtnSelectCancel = null;
  }
}
