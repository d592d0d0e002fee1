/*
 * Supplies ServiceItemAdapter objects through a Provider: create() returns one shared factory, and
 * each get() on it builds a new adapter rather than reusing one.
 */
package com.syleno.enduser.ui.screens.home.adapters;

import xa.Provider;

public final class ServiceItemAdapter_Factory implements Provider<ServiceItemAdapter> {
  @Override
  public ServiceItemAdapter get() {
    return newInstance();
  }

  public static ServiceItemAdapter_Factory create() {
    return InstanceHolder.getInstance();
  }

  public static ServiceItemAdapter newInstance() {
    return new ServiceItemAdapter();
  }

  public static final class InstanceHolder {
    /**
     * The JVM builds this field once, when InstanceHolder is first loaded by a create() call.
     */
    private static final ServiceItemAdapter_Factory INSTANCE = new ServiceItemAdapter_Factory();

    public static ServiceItemAdapter_Factory getInstance() {
      return INSTANCE;
    }

    private InstanceHolder() {}
  }
}
