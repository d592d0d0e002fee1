/*
 * Holds two nested module classes for HomeViewModel. BindsModule declares a mapping from
 * HomeViewModel to the ViewModel type, and KeyModule.provide() always returns true.
 */
package com.syleno.enduser.ui.screens.home;

import androidx.lifecycle.ViewModel;

public final class HomeViewModel_HiltModules {
  private HomeViewModel_HiltModules() {
  }

  public abstract static class BindsModule {
    private BindsModule() {
    }

    public abstract ViewModel binds(HomeViewModel vm);
  }

  public static final class KeyModule {
    private KeyModule() {
    }

    public static boolean provide() {
      return true;
    }
  }
}
