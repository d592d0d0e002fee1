/*
 * Runs HomeActivity's field injection once the activity has a Context. The constructor registers a
 * listener, and when a context becomes available, inject() casts generatedComponent() to
 * HomeActivity_GeneratedInjector and passes this activity to it. The injected flag makes later
 * calls do nothing.
 */
package com.syleno.enduser.ui.screens.home;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.viewbinding.ViewBinding;

import com.syleno.enduser.ui.base.BaseActivity;

public abstract class Hilt_HomeActivity<V extends ViewBinding> extends BaseActivity {
  private boolean injected = false;

  public Hilt_HomeActivity() {
    _initHiltInternal();
  }

  private void _initHiltInternal() {
    addOnContextAvailableListener(
        new OnContextAvailableListener()  {
          @Override
          public void onContextAvailable(Context context) {
            inject();
          }
        });
  }

  @Override
  public void inject() {
    if (!injected) {
      injected = true;
      ((HomeActivity_GeneratedInjector) generatedComponent()).injectHomeActivity((HomeActivity) this);
    }
  }
}
