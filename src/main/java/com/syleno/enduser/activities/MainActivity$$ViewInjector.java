/*
 * Binds seven view fields of a MainActivity to views found in a source by resource id, and clears
 * them again. inject looks up each id with findRequiredView, then castView converts the view to
 * the field's declared type. The quoted field name goes with each call for the finder's messages.
 * reset nulls the same seven fields, so the activity holds no view references until inject runs
 * again.
 */
package com.syleno.enduser.activities;

import com.google.android.material.navigation.NavigationView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.appcompat.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;

import com.syleno.enduser.R;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;

public class MainActivity$$ViewInjector<T extends com.syleno.enduser.activities.MainActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup comes before its cast, and both calls use the same id so they name the same
    // view.
    view = finder.findRequiredView(source, R.id.drawer_layout, "field 'mDrawer'");
    target.mDrawer = (DrawerLayout) finder.castView(view, R.id.drawer_layout, "field 'mDrawer'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = (Toolbar) finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.btnNavigation, "field 'mBtnNavigation'");
    target.mBtnNavigation = (FloatingActionButton) finder.castView(view, R.id.btnNavigation, "field 'mBtnNavigation'");
    view = finder.findRequiredView(source, R.id.btnTelCall, "field 'mBtnTelCall'");
    target.mBtnTelCall = (FloatingActionButton) finder.castView(view, R.id.btnTelCall, "field 'mBtnTelCall'");
    view = finder.findRequiredView(source, R.id.btnEmail, "field 'mBtnEmail'");
    target.mBtnEmail = (FloatingActionButton) finder.castView(view, R.id.btnEmail, "field 'mBtnEmail'");
    view = finder.findRequiredView(source, R.id.right_labels, "field 'mFloatingMenu'");
    target.mFloatingMenu = (FloatingActionsMenu) finder.castView(view, R.id.right_labels, "field 'mFloatingMenu'");
    view = finder.findRequiredView(source, R.id.nav_view, "field 'mNavigationView'");
    target.mNavigationView = (NavigationView) finder.castView(view, R.id.nav_view, "field 'mNavigationView'");
  }

  /**
   * Undoes inject field by field, so any field bound in inject also needs a line here.
   */
  @Override public void reset(T target) {
    target.mDrawer = null;
    target.mToolbar = null;
    target.mBtnNavigation = null;
    target.mBtnTelCall = null;
    target.mBtnEmail = null;
    target.mFloatingMenu = null;
    target.mNavigationView = null;
  }
}
