/*
 * Binds the five views of the trip list screen to the activity's fields, and clears them again.
 * inject finds each view id in the source, requires it to exist and casts it to the field's type.
 * reset sets the same five fields back to null. The activity calls inject in onCreate after
 * setting its layout, and calls reset in onDestroy.
 */
package com.syleno.enduser.activities;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.syleno.enduser.R;

public class TripListActivity$$ViewInjector<T extends TripListActivity> implements ButterKnife.Injector<T> {
  /**
   * Every lookup is required, so a layout without one of these ids fails here, with the quoted
   * field name in the message, instead of leaving a null field.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tripListSwipeRefreshLayout, "field 'mTripListSwipeRefreshLayout'");
    target.mTripListSwipeRefreshLayout = finder.castView(view, R.id.tripListSwipeRefreshLayout, "field 'mTripListSwipeRefreshLayout'");
    view = finder.findRequiredView(source, R.id.tool_bar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.tool_bar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.tripListRecyclerView, "field 'mTripListRecyclerView'");
    target.mTripListRecyclerView = finder.castView(view, R.id.tripListRecyclerView, "field 'mTripListRecyclerView'");
    view = finder.findRequiredView(source, R.id.txtSelectedVehicle, "field 'mTxtSelectedVehicle'");
    target.mTxtSelectedVehicle = finder.castView(view, R.id.txtSelectedVehicle, "field 'mTxtSelectedVehicle'");
    view = finder.findRequiredView(source, R.id.emptyTripList, "field 'mEmptyTripList'");
    target.mEmptyTripList = finder.castView(view, R.id.emptyTripList, "field 'mEmptyTripList'");
  }

  /**
   * Once these are null, the activity's null checks on its views can tell that the screen has been
   * torn down.
   */
  @Override public void reset(T target) {
    target.mTripListSwipeRefreshLayout = null;
    target.toolbar = null;
    target.mTripListRecyclerView = null;
    target.mTxtSelectedVehicle = null;
    target.mEmptyTripList = null;
  }
}
