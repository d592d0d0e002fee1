/*
 * Hands out ServicePageAdapter instances: a single factory, reached through create(), passes get()
 * on to newInstance(), which constructs a fresh adapter on every call.
 */
package com.syleno.enduser.ui.screens.home.adapters;

import xa.Provider;

public final class ServicePageAdapter_Factory implements Provider<ServicePageAdapter> {
  @Override
  public ServicePageAdapter get() {
    return newInstance();
  }

  public static ServicePageAdapter_Factory create() {
    return InstanceHolder.getInstance();
  }

  /**
   * Static, so callers can build an adapter without holding the factory object.
   */
  public static ServicePageAdapter newInstance() {
    return new ServicePageAdapter();
  }

  public static final class InstanceHolder {
    private static final ServicePageAdapter_Factory INSTANCE = new ServicePageAdapter_Factory();

    public static ServicePageAdapter_Factory getInstance() {
      return INSTANCE;
    }

    private InstanceHolder() {}
  }
}
