/*
 * Looks up five views in the source by id and stores each in the matching field of the target
 * activity, then clears those same fields in reset. Lookup goes through findRequiredView, so a
 * layout lacking any of these ids fails during inject rather than leaving a field null.
 */
package com.syleno.enduser.activities;

import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.syleno.enduser.R;

public class SecurityQuestionsActivity$$ViewInjector<T extends SecurityQuestionsActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted description names the field in the error raised when the id is not found in the
    // source.
    view = finder.findRequiredView(source, R.id.pnlRegOptRecyclerView, "field 'mRegOptRecyclerView'");
    target.mRegOptRecyclerView = finder.castView(view, R.id.pnlRegOptRecyclerView, "field 'mRegOptRecyclerView'");
    view = finder.findRequiredView(source, R.id.btnRegister, "field 'mBtnRegister'");
    target.mBtnRegister = finder.castView(view, R.id.btnRegister, "field 'mBtnRegister'");
    view = finder.findRequiredView(source, R.id.tool_bar_, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.tool_bar_, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.frmRegPartTwo, "field 'mFrmRegPartTwo'");
    target.mFrmRegPartTwo = finder.castView(view, R.id.frmRegPartTwo, "field 'mFrmRegPartTwo'");
    view = finder.findRequiredView(source, R.id.frmRegPartOne, "field 'mFrmRegPartOne'");
    target.mFrmRegPartOne = finder.castView(view, R.id.frmRegPartOne, "field 'mFrmRegPartOne'");
  }

  /**
   * Nulls every field inject assigned, so the activity holds no view references once
   * ButterKnife.reset is called from its onDestroy.
   */
  @Override public void reset(T target) {
    target.mRegOptRecyclerView = null;
    target.mBtnRegister = null;
    target.mToolbar = null;
    target.mFrmRegPartTwo = null;
    target.mFrmRegPartOne = null;
  }
}
