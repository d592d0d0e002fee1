/*
 * Contract that Hilt_HomeActivity.inject() casts its component to in order to inject HomeActivity.
 */
package com.syleno.enduser.ui.screens.home;

public interface HomeActivity_GeneratedInjector {
  void injectHomeActivity(HomeActivity homeActivity);
}
