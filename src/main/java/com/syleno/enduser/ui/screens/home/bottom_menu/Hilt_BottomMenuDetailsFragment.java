/*
 * Fragment base that gives the fragment a ContextWrapper built once from the framework context. It
 * also injects BottomMenuDetailsFragment's dependencies at most once per object. Both onAttach
 * overloads set up the wrapper and then call inject.
 */
package com.syleno.enduser.ui.screens.home.bottom_menu;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import com.syleno.enduser.ui.base.BaseFragment;
import com.google.android.gms.internal.mlkit_vision_common.T3;
import com.google.android.gms.internal.mlkit_vision_common.X3;

import dagger.hilt.android.internal.managers.i;
import dagger.hilt.android.internal.managers.m;

public abstract class Hilt_BottomMenuDetailsFragment extends BaseFragment {
    private ContextWrapper componentContext;
    private boolean disableGetContextFix;
    private boolean injected = false;

    /**
     * Only the first call builds the wrapper and reads disableGetContextFix; later calls keep
     * both.
     */
    private void initializeComponentContext() {
        if (this.componentContext == null) {
            this.componentContext = new m(super.getContext(), this);
            this.disableGetContextFix = T3.a(super.getContext());
        }
    }

    @Override
    public Context getContext() {
        // Before attachment super.getContext() is null, and null is returned unless
        // disableGetContextFix was set.
        if (super.getContext() == null && !this.disableGetContextFix) {
            return null;
        }
        initializeComponentContext();
        return this.componentContext;
    }

    @Override
    public void inject() {
        if (this.injected) {
            return;
        }
        // The flag is set before the injector runs, so a second onAttach call skips injection.
        this.injected = true;
        ((BottomMenuDetailsFragment_GeneratedInjector) generatedComponent()).injectBottomMenuDetailsFragment((BottomMenuDetailsFragment) this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initializeComponentContext();
        inject();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle bundle) {
        LayoutInflater onGetLayoutInflater = super.onGetLayoutInflater(bundle);
        // Clones the inflater into a new context built from the parent inflater and this fragment,
        // so layouts inflated here use that context.
        return onGetLayoutInflater.cloneInContext(new m(onGetLayoutInflater, this));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper contextWrapper = this.componentContext;
        // The check passes when no wrapper exists yet, or when i.b on the wrapper yields the
        // activity now being attached.
        X3.a(contextWrapper == null || i.b(contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initializeComponentContext();
        inject();
    }
}
