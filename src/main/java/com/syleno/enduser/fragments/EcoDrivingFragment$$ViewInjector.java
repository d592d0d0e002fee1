/*
 * Binds the twelve views of the eco-driving layout to the matching fields of an
 * EcoDrivingFragment, and clears those fields again. ButterKnife calls inject with a finder and a
 * source after the fragment inflates its layout, and calls reset when the fragment's view is
 * destroyed. The fragment's own onCreateView and onDestroyView trigger these two calls. The field
 * names and view ids here must match the @InjectView declarations on the fragment.
 */
package com.syleno.enduser.fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.syleno.enduser.R;

public class EcoDrivingFragment$$ViewInjector<T extends com.syleno.enduser.fragments.EcoDrivingFragment> implements ButterKnife.Injector<T> {
  /**
   * Each view is found with findRequiredView, so a layout missing any of these ids fails at once
   * instead of leaving a null field. castView then converts the view to the field's declared type.
   * The quoted field name appears only in the error message.
   */
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.txtSelectedVehicle, "field 'mSelectedVehicle'");
    // mSelectedVehicle is declared as an EditText, so this cast must yield an EditText, unlike the
    // TextView fields that follow.
    target.mSelectedVehicle = finder.castView(view, R.id.txtSelectedVehicle, "field 'mSelectedVehicle'");
    view = finder.findRequiredView(source, R.id.txtRPM, "field 'mTxtRPM'");
    target.mTxtRPM = finder.castView(view, R.id.txtRPM, "field 'mTxtRPM'");
    view = finder.findRequiredView(source, R.id.txtHarshBrake, "field 'mTxtHarshBrake'");
    target.mTxtHarshBrake = finder.castView(view, R.id.txtHarshBrake, "field 'mTxtHarshBrake'");
    view = finder.findRequiredView(source, R.id.txtHarshAcceleration, "field 'mTxtHarshAcceleration'");
    target.mTxtHarshAcceleration = finder.castView(view, R.id.txtHarshAcceleration, "field 'mTxtHarshAcceleration'");
    view = finder.findRequiredView(source, R.id.txtTurning, "field 'mTxtTurning'");
    target.mTxtTurning = finder.castView(view, R.id.txtTurning, "field 'mTxtTurning'");
    view = finder.findRequiredView(source, R.id.txtExcessiveIdle, "field 'mTxtExcessiveIdle'");
    target.mTxtExcessiveIdle = finder.castView(view, R.id.txtExcessiveIdle, "field 'mTxtExcessiveIdle'");
    view = finder.findRequiredView(source, R.id.txt140, "field 'mTxt140'");
    target.mTxt140 = finder.castView(view, R.id.txt140, "field 'mTxt140'");
    view = finder.findRequiredView(source, R.id.txt160, "field 'mTxt160'");
    target.mTxt160 = finder.castView(view, R.id.txt160, "field 'mTxt160'");
    view = finder.findRequiredView(source, R.id.txt170, "field 'mTxt170'");
    target.mTxt170 = finder.castView(view, R.id.txt170, "field 'mTxt170'");
    view = finder.findRequiredView(source, R.id.txtDay, "field 'mTxtDay'");
    target.mTxtDay = finder.castView(view, R.id.txtDay, "field 'mTxtDay'");
    view = finder.findRequiredView(source, R.id.txtDate, "field 'mTxtDate'");
    target.mTxtDate = finder.castView(view, R.id.txtDate, "field 'mTxtDate'");
    view = finder.findRequiredView(source, R.id.txtDrop, "field 'mTxtDrop'");
    target.mTxtDrop = finder.castView(view, R.id.txtDrop, "field 'mTxtDrop'");
  }

  /**
   * Nulls every bound field so the fragment keeps no view references after its view is gone. It
   * must list the same fields that inject assigns.
   */
  @Override public void reset(T target) {
    target.mSelectedVehicle = null;
    target.mTxtRPM = null;
    target.mTxtHarshBrake = null;
    target.mTxtHarshAcceleration = null;
    target.mTxtTurning = null;
    target.mTxtExcessiveIdle = null;
    target.mTxt140 = null;
    target.mTxt160 = null;
    target.mTxt170 = null;
    target.mTxtDay = null;
    target.mTxtDate = null;
    target.mTxtDrop = null;
  }
}
