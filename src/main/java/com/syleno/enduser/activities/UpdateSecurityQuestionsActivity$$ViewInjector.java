/*
 * Binds five views of the security-question update screen to the activity's fields and later
 * clears them. inject looks up each id in the source with findRequiredView, casts it with castView
 * to the field's type and assigns it. reset nulls the same five fields, and the activity calls it
 * from onDestroy through ButterKnife.reset.
 */
package com.syleno.enduser.activities;

import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.syleno.enduser.R;

public class UpdateSecurityQuestionsActivity$$ViewInjector<T extends UpdateSecurityQuestionsActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws instead of returning null, so a layout missing any of these ids
    // stops injection at that view.
    view = finder.findRequiredView(source, R.id.pnlRegOptRecyclerView, "field 'mRegOptRecyclerView'");
    target.mRegOptRecyclerView = (RecyclerView) finder.castView(view, R.id.pnlRegOptRecyclerView, "field 'mRegOptRecyclerView'");
    view = finder.findRequiredView(source, R.id.btnRegister, "field 'mUpdate'");
    target.mUpdate = (Button) finder.castView(view, R.id.btnRegister, "field 'mUpdate'");
    view = finder.findRequiredView(source, R.id.tool_bar_, "field 'mToolbar'");
    target.mToolbar = (Toolbar) finder.castView(view, R.id.tool_bar_, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.frmRegPartTwo, "field 'mFrmRegPartTwo'");
    target.mFrmRegPartTwo = (LinearLayout) finder.castView(view, R.id.frmRegPartTwo, "field 'mFrmRegPartTwo'");
    view = finder.findRequiredView(source, R.id.frmRegPartOne, "field 'mFrmRegPartOne'");
    target.mFrmRegPartOne = (LinearLayout) finder.castView(view, R.id.frmRegPartOne, "field 'mFrmRegPartOne'");
  }

  /**
   * Clearing the fields lets the activity's callbacks detect a destroyed screen, since
   * mFrmRegPartTwo becomes null here.
   */
  @Override public void reset(T target) {
    target.mRegOptRecyclerView = null;
    target.mUpdate = null;
    target.mToolbar = null;
    target.mFrmRegPartTwo = null;
    target.mFrmRegPartOne = null;
  }
}
