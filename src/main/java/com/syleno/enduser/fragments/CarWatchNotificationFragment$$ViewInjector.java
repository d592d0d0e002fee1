/*
 * Copies the four views of the notification screen out of an inflated layout into the fragment's
 * fields, and clears those fields again when the view goes away.
 */
package com.syleno.enduser.fragments;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.syleno.enduser.R;

public class CarWatchNotificationFragment$$ViewInjector<T extends CarWatchNotificationFragment> implements ButterKnife.Injector<T> {
  /**
   * Each view is looked up by id through the Finder, which fails with the quoted field name if the
   * id is missing, and is then cast to the field's declared type.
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

  /**
   * Nulls every field set in inject, so the fragment holds no views after its view is destroyed.
   */
  @Override public void reset(T target) {
    target.mNotificationSwipeRefreshLayout = null;
    target.mNotificationRecyclerView = null;
    target.mBtnClear = null;
    target.mEmptyNotificationList = null;
  }
}
