/*
 * Binds the six views that UpdateMyNumberActivity marks with @InjectView to their layout ids, and
 * clears them again. ButterKnife.inject runs inject after the layout is set, so every id here must
 * exist in that layout. reset sets the same fields back to null.
 */
package com.syleno.enduser.activities;

import android.view.View;

import butterknife.ButterKnife;

import com.syleno.enduser.R;

public class UpdateMyNumberActivity$$ViewInjector<T extends com.syleno.enduser.activities.UpdateMyNumberActivity> implements ButterKnife.Injector<T> {
  /**
   * Each pair of lines finds a view by id in source, casts it to the field's declared type and
   * stores it on target. The quoted field name goes into ButterKnife's error if the view is
   * missing or of the wrong type.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.layout_waiting, "field 'mLayout_waiting'");
    target.mLayout_waiting = finder.castView(view, R.id.layout_waiting, "field 'mLayout_waiting'");
    view = finder.findRequiredView(source, R.id.tool_bar_, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.tool_bar_, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.layout_otp, "field 'mLayout_otp'");
    target.mLayout_otp = finder.castView(view, R.id.layout_otp, "field 'mLayout_otp'");
    view = finder.findRequiredView(source, R.id.lbl_upd_number_otp, "field 'mLbl_upd_number_otp'");
    target.mLbl_upd_number_otp = finder.castView(view, R.id.lbl_upd_number_otp, "field 'mLbl_upd_number_otp'");
    view = finder.findRequiredView(source, R.id.btn_upd_number_Done, "field 'mBtn_upd_number_Done'");
    target.mBtn_upd_number_Done = finder.castView(view, R.id.btn_upd_number_Done, "field 'mBtn_upd_number_Done'");
    view = finder.findRequiredView(source, R.id.txtCountDown, "field 'mTxtCountDown'");
    target.mTxtCountDown = finder.castView(view, R.id.txtCountDown, "field 'mTxtCountDown'");
  }

  /**
   * Drops every reference that inject set, so a field added to inject needs a matching line here.
   */
  @Override public void reset(T target) {
    target.mLayout_waiting = null;
    target.mToolbar = null;
    target.mLayout_otp = null;
    target.mLbl_upd_number_otp = null;
    target.mBtn_upd_number_Done = null;
    target.mTxtCountDown = null;
  }
}
