/*
 * Binds the multi-select vehicle dialog's RecyclerView and its Select All, Clear All and OK views
 * into the fragment's fields, and clears them again. inject finds each required id in the source
 * and casts the view to the field's declared type, so a layout missing any of the four ids fails
 * at inject time. reset nulls all four fields once the view is destroyed.
 */
package com.syleno.enduser.fragments;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.syleno.enduser.R;

public class VehicleDialogFragment$$ViewInjector<T extends com.syleno.enduser.fragments.VehicleDialogFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rcvVehicleList, "field 'mLstVehicleList'");
    target.mLstVehicleList = finder.castView(view, R.id.rcvVehicleList, "field 'mLstVehicleList'");
    view = finder.findRequiredView(source, R.id.btnClearAll, "field 'mBtnClearAll'");
    target.mBtnClearAll = finder.castView(view, R.id.btnClearAll, "field 'mBtnClearAll'");
    view = finder.findRequiredView(source, R.id.btnSelectAll, "field 'mBtnSelectAll'");
    target.mBtnSelectAll = finder.castView(view, R.id.btnSelectAll, "field 'mBtnSelectAll'");
    view = finder.findRequiredView(source, R.id.btnSelectionOk, "field 'mBtnSelectionOk'");
    target.mBtnSelectionOk = finder.castView(view, R.id.btnSelectionOk, "field 'mBtnSelectionOk'");
  }

  @Override public void reset(T target) {
    target.mLstVehicleList = null;
    target.mBtnClearAll = null;
    target.mBtnSelectAll = null;
    target.mBtnSelectionOk = null;
  }
}
