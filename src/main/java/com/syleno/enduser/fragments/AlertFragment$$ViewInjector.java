/*
 * Binds the three views that AlertFragment uses from its inflated layout into the fragment's
 * fields, and clears them again. inject looks up each id as a required view and casts it to the
 * field's type. reset nulls the same fields, so the fragment holds no views once its view is gone.
 */
package com.syleno.enduser.fragments;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.syleno.enduser.R;

public class AlertFragment$$ViewInjector<T extends com.syleno.enduser.fragments.AlertFragment> implements ButterKnife.Injector<T> {
  @Override
  public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup and cast carries the field's description, so ButterKnife reports a missing or
    // wrongly typed view against that field.
    view = finder.findRequiredView(source, R.id.alertSwipeRefreshLayout, "field 'mAlertSwipeRefreshLayout'");
    target.mAlertSwipeRefreshLayout = (SwipeRefreshLayout) finder.castView(view, R.id.alertSwipeRefreshLayout, "field 'mAlertSwipeRefreshLayout'");
    view = finder.findRequiredView(source, R.id.alertListRecyclerView, "field 'mAlertListRecyclerView'");
    target.mAlertListRecyclerView = (RecyclerView) finder.castView(view, R.id.alertListRecyclerView, "field 'mAlertListRecyclerView'");
    view = finder.findRequiredView(source, R.id.emptyAlertList, "field 'mEmptyAlertList'");
    target.mEmptyAlertList = (TextView) finder.castView(view, R.id.emptyAlertList, "field 'mEmptyAlertList'");
  }

  @Override
  public void reset(T target) {
    target.mAlertSwipeRefreshLayout = null;
    target.mAlertListRecyclerView = null;
    target.mEmptyAlertList = null;
  }
}
