/*
 * Binds the fragment's map view after inflation: inject looks up the required view by its id and
 * casts it into the target's mMapView field, and reset sets that field back to null.
 */
package com.syleno.enduser.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.syleno.enduser.R;
import com.mapbox.mapboxsdk.views.MapView;

public class VehicleMapFragment$$ViewInjector<T extends com.syleno.enduser.fragments.VehicleMapFragment> implements ButterKnife.Injector<T> {
    @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.vehicleMapView, "field 'mMapView'");
        target.mMapView = finder.castView(view, R.id.vehicleMapView, "field 'mMapView'");
    }

    @Override public void reset(T target) {
        target.mMapView = null;
    }
}
