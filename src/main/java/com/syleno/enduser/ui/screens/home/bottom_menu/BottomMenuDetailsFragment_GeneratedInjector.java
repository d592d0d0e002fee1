/*
 * Contract a component implements to inject a BottomMenuDetailsFragment's fields.
 */
package com.syleno.enduser.ui.screens.home.bottom_menu;

public interface BottomMenuDetailsFragment_GeneratedInjector {
  void injectBottomMenuDetailsFragment(BottomMenuDetailsFragment bottomMenuDetailsFragment);
}
