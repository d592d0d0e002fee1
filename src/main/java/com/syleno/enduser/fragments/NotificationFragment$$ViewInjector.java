/*
 * Binds four views of the notification layout into a NotificationFragment and clears them again.
 * inject looks up each id in the given source with findRequiredView and casts the result to the
 * field's declared type. A missing view makes it fail with the quoted field name. reset nulls the
 * same four fields so the fragment keeps no views once its layout is gone.
 */
package com.syleno.enduser.fragments;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.syleno.enduser.R;

public class NotificationFragment$$ViewInjector<T extends NotificationFragment>
    implements ButterKnife.Injector<T> {
  /**
   * Each lookup runs before its cast, and the quoted string appears only in error messages that
   * name the field.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.notificationSwipeRefreshLayout, "field 'mNotificationSwipeRefreshLayout'");
    target.mNotificationSwipeRefreshLayout = finder.castView(view, R.id.notificationSwipeRefreshLayout, "field 'mNotificationSwipeRefreshLayout'");
    view = finder.findRequiredView(source, R.id.notificationRecyclerView, "field 'mNotificationRecyclerView'");
    target.mNotificationRecyclerView = finder.castView(view, R.id.notificationRecyclerView, "field 'mNotificationRecyclerView'");
    view = finder.findRequiredView(source, R.id.clear, "field 'mBtnClear'");
    target.mBtnClear = finder.castView(view, R.id.clear, "field 'mBtnClear'");
    view = finder.findRequiredView(source, R.id.emptyNotificationList, "field 'mEmptyNotificationList'");
    target.mEmptyNotificationList = finder.castView(view, R.id.emptyNotificationList, "field 'mEmptyNotificationList'");
  }

  @Override public void reset(T target) {
    target.mNotificationSwipeRefreshLayout = null;
    target.mNotificationRecyclerView = null;
    target.mBtnClear = null;
    target.mEmptyNotificationList = null;
  }
}
