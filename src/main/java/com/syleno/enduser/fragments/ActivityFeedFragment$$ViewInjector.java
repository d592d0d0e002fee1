/*
 * Binds the fragment's three views from an inflated layout and later clears them. inject looks up
 * each id as a required view, casts it to the field's type and assigns it. reset nulls the same
 * fields so the fragment keeps no references to a destroyed view.
 */
package com.syleno.enduser.fragments;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.syleno.enduser.R;

public class ActivityFeedFragment$$ViewInjector<T extends com.syleno.enduser.fragments.ActivityFeedFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails if the id is absent, and the quoted field name appears in its
    // message.
    view = finder.findRequiredView(source, R.id.feedRecyclerView, "field 'mFeedRecyclerView'");
    target.mFeedRecyclerView = finder.castView(view, R.id.feedRecyclerView, "field 'mFeedRecyclerView'");
    view = finder.findRequiredView(source, R.id.feedSwipeRefreshLayout, "field 'mFeedSwipeRefreshLayout'");
    target.mFeedSwipeRefreshLayout = finder.castView(view, R.id.feedSwipeRefreshLayout, "field 'mFeedSwipeRefreshLayout'");
    view = finder.findRequiredView(source, R.id.emptyFeedList, "field 'mEmptyFeedList'");
    target.mEmptyFeedList = finder.castView(view, R.id.emptyFeedList, "field 'mEmptyFeedList'");
  }

  @Override public void reset(T target) {
    target.mFeedRecyclerView = null;
    target.mFeedSwipeRefreshLayout = null;
    target.mEmptyFeedList = null;
  }
}
