/*
 * Dagger factory for a TagActionAdapter with no dependencies; create returns one shared factory,
 * and each get goes through newInstance to build a separate adapter.
 */
package com.syleno.enduser.ui.screens.home.adapters;

import dagger.internal.Factory;

public final class TagActionAdapter_Factory implements Factory {
  public static TagActionAdapter_Factory create() {
    return InstanceHolder.instance();
  }

  public static TagActionAdapter newInstance() {
    return new TagActionAdapter();
  }

  @Override
  public TagActionAdapter get() {
    return newInstance();
  }

  /**
   * INSTANCE is created once, when this holder class is first initialized.
   */
  public static final class InstanceHolder {
    private static final TagActionAdapter_Factory INSTANCE = new TagActionAdapter_Factory();

    private InstanceHolder() {
    }

    public static TagActionAdapter_Factory instance() {
      return INSTANCE;
    }
  }
}
