/*
 * Binds HomeFragment's mMainGrid for ButterKnife: inject finds the required mainGrid view in the
 * source, casts it and assigns it to the field, and reset sets that field back to null.
 */
package com.syleno.enduser.fragments;

import android.view.View;
import android.widget.GridView;

import butterknife.ButterKnife;

import com.syleno.enduser.R;

public class HomeFragment$$ViewInjector<T extends com.syleno.enduser.fragments.HomeFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.mainGrid, "field 'mMainGrid'");
    target.mMainGrid = finder.castView(view, R.id.mainGrid, "field 'mMainGrid'");
  }

  @Override public void reset(T target) {
    target.mMainGrid = null;
  }
}
