/*
 * Dagger factory for ServicesRvAdapter, which takes no dependencies. The get and newInstance
 * methods build a new adapter on each call, and create always returns the same factory object held
 * by InstanceHolder.
 */
package com.syleno.enduser.ui.screens.home.adapters;

import dagger.internal.Factory;

public final class ServicesRvAdapter_Factory implements Factory {
  public static ServicesRvAdapter_Factory create() {
    return InstanceHolder.instance();
  }

  public static ServicesRvAdapter newInstance() {
    return new ServicesRvAdapter();
  }

  @Override
  public ServicesRvAdapter get() {
    return newInstance();
  }

  public static final class InstanceHolder {
    private static final ServicesRvAdapter_Factory INSTANCE = new ServicesRvAdapter_Factory();

    private InstanceHolder() {
    }

    public static ServicesRvAdapter_Factory instance() {
      return INSTANCE;
    }
  }
}
