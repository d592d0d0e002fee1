/*
 * Binds ReportActivity's toolbar. inject finds the required toolBar view in the source and casts
 * it into mToolBar, and reset sets that field back to null.
 */
package com.syleno.enduser.activities;

import androidx.appcompat.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;

import com.syleno.enduser.R;

public class ReportActivity$$ViewInjector<T extends ReportActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolBar, "field 'mToolBar'");
    target.mToolBar = finder.castView(view, R.id.toolBar, "field 'mToolBar'");
  }

  @Override public void reset(T target) {
    target.mToolBar = null;
  }
}
