/*
 * Contract that Hilt_HomeFragment.inject() casts its component to in order to inject HomeFragment.
 */
package com.syleno.enduser.ui.screens.home;

public interface HomeFragment_GeneratedInjector {
  void injectHomeFragment(HomeFragment homeFragment);
}
