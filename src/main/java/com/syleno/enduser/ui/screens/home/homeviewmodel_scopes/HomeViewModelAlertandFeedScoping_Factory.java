/*
 * Dagger factory that builds a HomeViewModelAlertandFeedScoping from a PreferencesManager
 * provider; each get asks the provider for a manager and passes it to newInstance.
 */
package com.syleno.enduser.ui.screens.home.homeviewmodel_scopes;

import com.syleno.enduser.persistency.sharedpreferences.PreferencesManager;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class HomeViewModelAlertandFeedScoping_Factory implements Factory {
  private final Provider preferencesManagerProvider;

  public HomeViewModelAlertandFeedScoping_Factory(Provider preferencesManagerProvider) {
    this.preferencesManagerProvider = preferencesManagerProvider;
  }

  /**
   * Unlike the no-argument factories, create builds a new factory object on every call instead of
   * sharing one.
   */
  public static HomeViewModelAlertandFeedScoping_Factory create(Provider preferencesManagerProvider) {
    return new HomeViewModelAlertandFeedScoping_Factory(preferencesManagerProvider);
  }

  public static HomeViewModelAlertandFeedScoping newInstance(PreferencesManager preferencesManager) {
    return new HomeViewModelAlertandFeedScoping(preferencesManager);
  }

  @Override
  public HomeViewModelAlertandFeedScoping get() {
    // The cast assumes the provider yields a PreferencesManager.
    return newInstance((PreferencesManager) this.preferencesManagerProvider.get());
  }
}
