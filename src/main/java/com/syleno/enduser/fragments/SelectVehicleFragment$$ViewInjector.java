/*
 * Binds SelectVehicleFragment's list view and OK button by id, casting each to its field type and
 * failing if either is absent from source. reset nulls both fields and is reached from the
 * fragment's onDestroyView through ButterKnife.reset.
 */
package com.syleno.enduser.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.syleno.enduser.R;

public class SelectVehicleFragment$$ViewInjector<T extends SelectVehicleFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lstVehicleList, "field 'mLstVehicleList'");
    target.mLstVehicleList = finder.castView(view, R.id.lstVehicleList, "field 'mLstVehicleList'");
    view = finder.findRequiredView(source, R.id.btnSelectionOk, "field 'mBtnSelectionOk'");
    target.mBtnSelectionOk = finder.castView(view, R.id.btnSelectionOk, "field 'mBtnSelectionOk'");
  }

  @Override public void reset(T target) {
    target.mLstVehicleList = null;
    target.mBtnSelectionOk = null;
  }
}
