/*
 * Binds the four annotated view fields of ReportCriteriaFragment to views looked up by id in the
 * inflated layout, and clears them again. inject finds each view, casts it to the field's type and
 * assigns it. reset sets every field back to null so the fragment keeps no views once its layout
 * is torn down.
 */
package com.syleno.enduser.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.syleno.enduser.R;

public class ReportCriteriaFragment$$ViewInjector<T extends com.syleno.enduser.fragments.ReportCriteriaFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from the layout, and the quoted field name is
    // the description it uses in that failure.
    view = finder.findRequiredView(source, R.id.txtSelectedVehicle, "field 'mTxtSelectedVehicle'");
    target.mTxtSelectedVehicle = (EditText) finder.castView(view, R.id.txtSelectedVehicle, "field 'mTxtSelectedVehicle'");
    view = finder.findRequiredView(source, R.id.txtCriFromDate, "field 'mTxtCriFromDate'");
    target.mTxtCriFromDate = (EditText) finder.castView(view, R.id.txtCriFromDate, "field 'mTxtCriFromDate'");
    view = finder.findRequiredView(source, R.id.txtCriToDate, "field 'mTxtCriToDate'");
    target.mTxtCriToDate = (EditText) finder.castView(view, R.id.txtCriToDate, "field 'mTxtCriToDate'");
    view = finder.findRequiredView(source, R.id.btnGenerate, "field 'mBtnGenerate'");
    target.mBtnGenerate = (Button) finder.castView(view, R.id.btnGenerate, "field 'mBtnGenerate'");
  }

  @Override public void reset(T target) {
    target.mTxtSelectedVehicle = null;
    target.mTxtCriFromDate = null;
    target.mTxtCriToDate = null;
    target.mBtnGenerate = null;
  }
}
