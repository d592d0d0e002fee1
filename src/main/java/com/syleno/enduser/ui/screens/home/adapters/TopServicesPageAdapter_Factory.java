/*
 * Creates TopServicesPageAdapter objects for whoever holds this Provider; create() yields the same
 * factory every time, and get() yields a new adapter every time.
 */
package com.syleno.enduser.ui.screens.home.adapters;

import xa.Provider;

public final class TopServicesPageAdapter_Factory implements Provider<TopServicesPageAdapter> {
  @Override
  public TopServicesPageAdapter get() {
    return newInstance();
  }

  /**
   * Repeated calls return the identical object held in InstanceHolder.
   */
  public static TopServicesPageAdapter_Factory create() {
    return InstanceHolder.getInstance();
  }

  public static TopServicesPageAdapter newInstance() {
    return new TopServicesPageAdapter();
  }

  public static final class InstanceHolder {
    private static final TopServicesPageAdapter_Factory INSTANCE = new TopServicesPageAdapter_Factory();

    public static TopServicesPageAdapter_Factory getInstance() {
      return INSTANCE;
    }

    private InstanceHolder() {}
  }
}
