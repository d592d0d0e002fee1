/*
 * Binds ArchiveFragment's swipe layout, list and empty-list label from its inflated layout, and
 * nulls them again in reset. Each view is looked up as required and then cast to its field's type.
 */
package com.syleno.enduser.fragments;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.syleno.enduser.R;

public class ArchiveFragment$$ViewInjector<T extends com.syleno.enduser.fragments.ArchiveFragment> implements ButterKnife.Injector<T> {
  @Override
  public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.feedRecyclerView, "field 'mFeedRecyclerView'");
    target.mFeedRecyclerView = (RecyclerView) finder.castView(view, R.id.feedRecyclerView, "field 'mFeedRecyclerView'");
    view = finder.findRequiredView(source, R.id.feedSwipeRefreshLayout, "field 'mFeedSwipeRefreshLayout'");
    target.mFeedSwipeRefreshLayout = (SwipeRefreshLayout) finder.castView(view, R.id.feedSwipeRefreshLayout, "field 'mFeedSwipeRefreshLayout'");
    // The label field takes the id emptyFeedList from the fragment_activity_feed layout, which
    // ArchiveFragment inflates, under the name mEmptyArchivesList.
    view = finder.findRequiredView(source, R.id.emptyFeedList, "field 'mEmptyArchivesList'");
    target.mEmptyArchivesList = (TextView) finder.castView(view, R.id.emptyFeedList, "field 'mEmptyArchivesList'");
  }

  @Override
  public void reset(T target) {
    target.mFeedRecyclerView = null;
    target.mFeedSwipeRefreshLayout = null;
    target.mEmptyArchivesList = null;
  }
}
