/*
 * Binds six views of UpdateNumberVerifyQuestionActivity by resource id. inject looks up each one
 * through the Finder as a required view and casts it to the type of its field. reset sets the same
 * six fields back to null.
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

public class UpdateNumberVerifyQuestionActivity$$ViewInjector<T extends com.syleno.enduser.activities.UpdateNumberVerifyQuestionActivity> implements ButterKnife.Injector<T> {
  /**
   * Each id is looked up and then cast, in that order. The quoted field name is the text
   * ButterKnife reports if the view is missing or has the wrong type.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.pnlRegOptRecyclerView, "field 'mRegOptRecyclerView'");
    target.mRegOptRecyclerView = (RecyclerView) finder.castView(view, R.id.pnlRegOptRecyclerView, "field 'mRegOptRecyclerView'");
    view = (View) finder.findRequiredView(source, R.id.btnRegister, "field 'mUpdate'");
    target.mUpdate = (Button) finder.castView(view, R.id.btnRegister, "field 'mUpdate'");
    view = (View) finder.findRequiredView(source, R.id.tool_bar_, "field 'mToolbar'");
    target.mToolbar = (Toolbar) finder.castView(view, R.id.tool_bar_, "field 'mToolbar'");
    view = (View) finder.findRequiredView(source, R.id.frmRegPartTwo, "field 'mFrmRegPartTwo'");
    target.mFrmRegPartTwo = (LinearLayout) finder.castView(view, R.id.frmRegPartTwo, "field 'mFrmRegPartTwo'");
    view = (View) finder.findRequiredView(source, R.id.frmRegPartOne, "field 'mFrmRegPartOne'");
    target.mFrmRegPartOne = (LinearLayout) finder.castView(view, R.id.frmRegPartOne, "field 'mFrmRegPartOne'");
    // The id layout_confirmation fills the field mLayout_waiting. The names differ, so renaming
    // either the id or the field means changing this pair of lines.
    view = (View) finder.findRequiredView(source, R.id.layout_confirmation, "field 'mLayout_waiting'");
    target.mLayout_waiting = (RelativeLayout) finder.castView(view, R.id.layout_confirmation, "field 'mLayout_waiting'");
  }

  /**
   * The activity calls this through ButterKnife.reset in onDestroy. After that, a late callback
   * finds these fields null.
   */
  @Override public void reset(T target) {
    target.mRegOptRecyclerView = null;
    target.mUpdate = null;
    target.mToolbar = null;
    target.mFrmRegPartTwo = null;
    target.mFrmRegPartOne = null;
    target.mLayout_waiting = null;
  }
}
