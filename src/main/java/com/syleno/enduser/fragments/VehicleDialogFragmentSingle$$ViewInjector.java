/*
 * Binds the single-choice vehicle dialog's ListView and its OK and Cancel views into the
 * fragment's fields, and clears them again. inject finds each required id in the source and casts
 * it to the field's type, so a layout missing any of the three ids fails at inject time. reset
 * nulls the same three fields after the view is destroyed.
 */
package com.syleno.enduser.fragments;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.syleno.enduser.R;

public class VehicleDialogFragmentSingle$$ViewInjector<T extends com.syleno.enduser.fragments.VehicleDialogFragmentSingle> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lstVehicleList, "field 'mLstVehicleList'");
    target.mLstVehicleList = finder.castView(view, R.id.lstVehicleList, "field 'mLstVehicleList'");
    view = finder.findRequiredView(source, R.id.btnSelectionOk, "field 'mBtnSelectionOk'");
    target.mBtnSelectionOk = finder.castView(view, R.id.btnSelectionOk, "field 'mBtnSelectionOk'");
    view = finder.findRequiredView(source, R.id.btnSelectCancel, "field 'mBtnSelectCancel'");
    target.mBtnSelectCancel = finder.castView(view, R.id.btnSelectCancel, "field 'mBtnSelectCancel'");
  }

  @Override public void reset(T target) {
    target.mLstVehicleList = null;
    target.mBtnSelectionOk = null;
    target.mBtnSelectCancel = null;
  }
}
