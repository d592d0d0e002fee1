/*
 * Binds the four view fields of a trip map screen to their layout views and clears them again.
 * inject looks up each id in the source and casts the view to the field's type. reset sets the
 * same fields back to null.
 */
package com.syleno.enduser.activities;

import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;

import butterknife.ButterKnife;

import com.syleno.enduser.R;
import com.mapbox.mapboxsdk.views.MapView;

public class TripMapActivity$$ViewInjector<T extends TripMapActivity> implements ButterKnife.Injector<T> {
  @Override
  public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent, so the layout must contain all four views.
    view = finder.findRequiredView(source, R.id.tool_bar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.tool_bar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.tripMapView, "field 'mTripMapView'");
    target.mTripMapView = finder.castView(view, R.id.tripMapView, "field 'mTripMapView'");
    view = finder.findRequiredView(source, R.id.btnStartLocation, "field 'mBtnStartLocation'");
    target.mBtnStartLocation = finder.castView(view, R.id.btnStartLocation, "field 'mBtnStartLocation'");
    view = finder.findRequiredView(source, R.id.btnEndLocation, "field 'mBtnEndLocation'");
    target.mBtnEndLocation = finder.castView(view, R.id.btnEndLocation, "field 'mBtnEndLocation'");
  }

  @Override
  public void reset(T target) {
    target.toolbar = null;
    target.mTripMapView = null;
    target.mBtnStartLocation = null;
    target.mBtnEndLocation = null;
  }
}
