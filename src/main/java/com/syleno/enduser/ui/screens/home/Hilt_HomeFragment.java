/*
 * Wraps the fragment's Context so that lookups through it reach this fragment, and injects the
 * fragment's fields once it is attached. Both onAttach overloads build the wrapper lazily through
 * initializeComponentContext() and then call inject(). getContext() returns that wrapper, and
 * onGetLayoutInflater() returns an inflater cloned around a new wrapper, so views inflated here
 * see the fragment. inject() checks the injected flag so it runs only once.
 */
package com.syleno.enduser.ui.screens.home;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import com.syleno.enduser.ui.base.BaseFragment;
import com.google.android.gms.internal.mlkit_vision_common.T3;
import com.google.android.gms.internal.mlkit_vision_common.X3;

import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;

public abstract class Hilt_HomeFragment extends BaseFragment {
  /**
   * Null until the first initializeComponentContext() call, then reused for the rest of the
   * fragment's life.
   */
  private ContextWrapper componentContext;

  private boolean disableGetContextFix;

  private boolean injected = false;

  private void initializeComponentContext() {
    if (componentContext == null) {
      componentContext = new ViewComponentManager.FragmentContextWrapper(super.getContext(), this);

      disableGetContextFix = T3.a(super.getContext());
    }
  }

  @Override
  public Context getContext() {
    // Before attach, super.getContext() is null, and unless disableGetContextFix was set, null is
    // returned instead of building a wrapper around a null context.
    if (super.getContext() == null && !disableGetContextFix) {
      return null;
    }
    initializeComponentContext();
    return componentContext;
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    initializeComponentContext();
    inject();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater localInflater = super.onGetLayoutInflater(savedInstanceState);
    return localInflater.cloneInContext(new ViewComponentManager.FragmentContextWrapper(localInflater, this));
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrappedContext = componentContext;
    // The condition holds when no wrapper exists yet or when the existing wrapper's activity is
    // this same activity.
    X3.a(wrappedContext == null || FragmentComponentManager.findActivity(wrappedContext) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initializeComponentContext();
    inject();
  }

  @Override
  public void inject() {
    if (!injected) {
      injected = true;
      ((HomeFragment_GeneratedInjector) generatedComponent()).injectHomeFragment((HomeFragment) this);
    }
  }
}
