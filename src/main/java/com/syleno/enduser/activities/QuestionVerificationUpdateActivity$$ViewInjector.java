/*
 * Binds six views of QuestionVerificationUpdateActivity to its fields. inject looks up each view
 * by resource id in the given source and casts it into the matching field. reset sets the same six
 * fields back to null.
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

public class QuestionVerificationUpdateActivity$$ViewInjector<T extends QuestionVerificationUpdateActivity> implements ButterKnife.Injector<T> {
  /**
   * Every lookup is required, so a layout that lacks any of these ids makes ButterKnife throw here
   * rather than leave a field null. The quoted field name only labels that failure.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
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
    view = finder.findRequiredView(source, R.id.layout_confirmation, "field 'mLayout_waiting'");
    target.mLayout_waiting = finder.castView(view, R.id.layout_confirmation, "field 'mLayout_waiting'");
  }

  /**
   * Reached through ButterKnife.reset in the activity's onDestroy. The activity's options callback
   * tests mFrmRegPartOne for null to notice that this has run.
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
