/*
 * Binds the six annotated view fields of QuestionVerificationPasswordActivity to views in its
 * layout and clears them again, following ButterKnife's Injector contract. inject looks up each
 * view by resource id through the Finder, failing with the quoted field name when a required view
 * is absent, then casts it to the field's declared type; reset sets every one of those fields back
 * to null.
 */
package com.syleno.enduser.activities;

import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.syleno.enduser.R;

public class QuestionVerificationPasswordActivity$$ViewInjector<T extends com.syleno.enduser.activities.QuestionVerificationPasswordActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.pnlRegOptRecyclerView, "field 'mRegOptRecyclerView'");
    target.mRegOptRecyclerView = finder.castView(view, R.id.pnlRegOptRecyclerView, "field 'mRegOptRecyclerView'");
    view = finder.findRequiredView(source, R.id.btnRegister, "field 'mUpdate'");
    target.mUpdate = finder.castView(view, R.id.btnRegister, "field 'mUpdate'");
    view = finder.findRequiredView(source, R.id.tool_bar_, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.tool_bar_, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.frmRegPartTwo, "field 'mFrmRegPartTwo'");
    target.mFrmRegPartTwo = finder.castView(view, R.id.frmRegPartTwo, "field 'mFrmRegPartTwo'");
    view = finder.findRequiredView(source, R.id.frmRegPartOne, "field 'mFrmRegPartOne'");
    target.mFrmRegPartOne = finder.castView(view, R.id.frmRegPartOne, "field 'mFrmRegPartOne'");
    view = finder.findRequiredView(source, R.id.layout_confirmation, "field 'mLayout_confirmation'");
    target.mLayout_confirmation = finder.castView(view, R.id.layout_confirmation, "field 'mLayout_confirmation'");
  }

  /**
   * Runs from ButterKnife.reset in the activity's onDestroy; the activity's onSecurityOptFinish
   * tests mFrmRegPartOne for null to notice that this has happened.
   */
  @Override public void reset(T target) {
    target.mRegOptRecyclerView = null;
    target.mUpdate = null;
    target.mToolbar = null;
    target.mFrmRegPartTwo = null;
    target.mFrmRegPartOne = null;
    target.mLayout_confirmation = null;
  }
}
