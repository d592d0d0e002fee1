/*
 * Dagger factory for HomeViewModelVehicleOnMapScope with no dependencies. The create method
 * returns the single factory held by InstanceHolder, and every get builds a new scope object
 * through newInstance.
 */
package com.syleno.enduser.ui.screens.home.homeviewmodel_scopes;

import dagger.internal.Factory;

public final class HomeViewModelVehicleOnMapScope_Factory implements Factory {
  public static HomeViewModelVehicleOnMapScope_Factory create() {
    return InstanceHolder.instance();
  }

  public static HomeViewModelVehicleOnMapScope newInstance() {
    return new HomeViewModelVehicleOnMapScope();
  }

  @Override
  public HomeViewModelVehicleOnMapScope get() {
    // Nothing is cached here: two get calls give two distinct objects.
    return newInstance();
  }

  public static final class InstanceHolder {
    private static final HomeViewModelVehicleOnMapScope_Factory INSTANCE = new HomeViewModelVehicleOnMapScope_Factory();

    private InstanceHolder() {
    }

    public static HomeViewModelVehicleOnMapScope_Factory instance() {
      return INSTANCE;
    }
  }
}
