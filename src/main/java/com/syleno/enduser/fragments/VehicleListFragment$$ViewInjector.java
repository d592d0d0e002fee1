/*
 * Binds the three views of the vehicle list layout to the fragment's fields by resource id, and
 * clears them again. The fragment calls inject from onCreateView and reset from onDestroyView.
 */
package com.syleno.enduser.fragments;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.syleno.enduser.R;

public class VehicleListFragment$$ViewInjector<T extends com.syleno.enduser.fragments.VehicleListFragment> implements ButterKnife.Injector<T> {
  /**
   * Each view is looked up as required and then cast to its field's type. The quoted field name
   * serves only to describe a lookup or cast that fails.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.vehicleSwipeRefreshLayout, "field 'mFleetSwipeRefreshLayout'");
    target.mFleetSwipeRefreshLayout = (SwipeRefreshLayout) finder.castView(view, R.id.vehicleSwipeRefreshLayout, "field 'mFleetSwipeRefreshLayout'");
    view = (View) finder.findRequiredView(source, R.id.vehicleListRecyclerView, "field 'mFleetListRecyclerView'");
    target.mFleetListRecyclerView = (RecyclerView) finder.castView(view, R.id.vehicleListRecyclerView, "field 'mFleetListRecyclerView'");
    view = (View) finder.findRequiredView(source, R.id.emptyFleetList, "field 'mEmptyFleetList'");
    target.mEmptyFleetList = (TextView) finder.castView(view, R.id.emptyFleetList, "field 'mEmptyFleetList'");
  }

  /**
   * Nulling the fields lets the destroyed view hierarchy be released while the fragment object
   * lives on.
   */
  @Override public void reset(T target) {
    target.mFleetSwipeRefreshLayout = null;
    target.mFleetListRecyclerView = null;
    target.mEmptyFleetList = null;
  }
}
