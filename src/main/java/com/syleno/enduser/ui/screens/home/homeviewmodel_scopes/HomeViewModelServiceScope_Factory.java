/*
 * Supplies HomeViewModelServiceScope objects through a Provider: one shared factory, obtained with
 * create(), constructs a separate scope object on each get() call.
 */
package com.syleno.enduser.ui.screens.home.homeviewmodel_scopes;

import xa.Provider;

public final class HomeViewModelServiceScope_Factory implements Provider<HomeViewModelServiceScope> {
  @Override
  public HomeViewModelServiceScope get() {
    return newInstance();
  }

  public static HomeViewModelServiceScope_Factory create() {
    return InstanceHolder.getInstance();
  }

  public static HomeViewModelServiceScope newInstance() {
    return new HomeViewModelServiceScope();
  }

  public static final class InstanceHolder {
    private static final HomeViewModelServiceScope_Factory INSTANCE = new HomeViewModelServiceScope_Factory();

    public static HomeViewModelServiceScope_Factory getInstance() {
      return INSTANCE;
    }

    /**
     * The private constructor keeps the holder from being instantiated; the class only defers
     * creating INSTANCE until its first use.
     */
    private InstanceHolder() {}
  }
}
