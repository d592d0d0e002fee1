/*
 * Binds the vehicle list and the OK and cancel buttons of the vehicle selection dialog from its
 * layout into the fragment's fields, and nulls them on reset.
 */
package com.syleno.enduser.fragments;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.syleno.enduser.R;

public class CarWatchVehicleDialogFragment$$ViewInjector<T extends CarWatchVehicleDialogFragment> implements ButterKnife.Injector<T> {
  /**
   * Each id must be present in the layout; the Finder looks it up and casts it to the field's
   * type.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lstVehicleList, "field 'mLstVehicleList'");
    target.mLstVehicleList = finder.castView(view, R.id.lstVehicleList, "field 'mLstVehicleList'");
    view = finder.findRequiredView(source, R.id.btnSelectionOk, "field 'mBtnSelectionOk'");
    target.mBtnSelectionOk = finder.castView(view, R.id.btnSelectionOk, "field 'mBtnSelectionOk'");
    view = finder.findRequiredView(source, R.id.btnSelectCancel, "field 'mBtnSelectCancel'");
    target.mBtnSelectCancel = finder.castView(view, R.id.btnSelectCancel, "field 'mBtnSelectCancel'");
  }

  /**
   * Clears the same three fields after the dialog's view is destroyed.
   */
  @Override public void reset(T target) {
    target.mLstVehicleList = null;
    target.mBtnSelectionOk = null;
    target.mBtnSelectCancel = null;
  }
}
