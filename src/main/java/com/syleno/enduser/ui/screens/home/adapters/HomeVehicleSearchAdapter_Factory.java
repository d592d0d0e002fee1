/*
 * Dagger factory for a HomeVehicleSearchAdapter that takes no arguments. The create method always
 * hands out one shared factory object, while get and newInstance build a new adapter on every
 * call.
 */
package com.syleno.enduser.ui.screens.home.adapters;

import dagger.internal.Factory;

public final class HomeVehicleSearchAdapter_Factory implements Factory {
  public static HomeVehicleSearchAdapter_Factory create() {
    return InstanceHolder.instance();
  }

  public static HomeVehicleSearchAdapter newInstance() {
    return new HomeVehicleSearchAdapter();
  }

  @Override
  public HomeVehicleSearchAdapter get() {
    return newInstance();
  }

  /**
   * The JVM builds INSTANCE on the first call to instance.
   */
  public static final class InstanceHolder {
    private static final HomeVehicleSearchAdapter_Factory INSTANCE = new HomeVehicleSearchAdapter_Factory();

    private InstanceHolder() {
    }

    public static HomeVehicleSearchAdapter_Factory instance() {
      return INSTANCE;
    }
  }
}
