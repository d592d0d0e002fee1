/*
 * Provides TopServiceItemAdapter objects via Provider; the factory itself is a lazily built
 * singleton, while each adapter it returns is new.
 */
package com.syleno.enduser.ui.screens.home.adapters;

import xa.Provider;

public final class TopServiceItemAdapter_Factory implements Provider<TopServiceItemAdapter> {
  @Override
  public TopServiceItemAdapter get() {
    return newInstance();
  }

  public static TopServiceItemAdapter_Factory create() {
    return InstanceHolder.getInstance();
  }

  public static TopServiceItemAdapter newInstance() {
    return new TopServiceItemAdapter();
  }

  public static final class InstanceHolder {
    /**
     * The JVM initializes this field once, when create() first touches InstanceHolder, so no
     * explicit locking is needed.
     */
    private static final TopServiceItemAdapter_Factory INSTANCE = new TopServiceItemAdapter_Factory();

    public static TopServiceItemAdapter_Factory getInstance() {
      return INSTANCE;
    }

    private InstanceHolder() {}
  }
}
