/*
 * Base of TermsDialog that wires Hilt injection into the dialog fragment. On attach it builds a
 * component context wrapper around the host context once, then injects the fragment once. The
 * injection goes through a component manager that is created lazily under a lock. getContext and
 * the layout inflater hand out the wrapped context. The default view model factory is routed
 * through Hilt's fragment factory, so view models such as TermsViewModel can receive injected
 * constructor arguments.
 */
package com.welrebex.android.ui.main.authentication.sign.terms;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.flags.FragmentGetContextFix;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.welrebex.android.ui.common.dialog.AlertDialog;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.internal.GeneratedComponentManager;

import zb.FragmentInjector;

public abstract class Hilt_TermsDialog extends AlertDialog implements GeneratedComponentManager<Object> {

    /**
     * Created by ensureComponentContext on first need and then reused; it is null until the first
     * attach or getContext call.
     */
    private ContextWrapper componentContext;

    /**
     * Read in getContext: when set, a detached fragment still gets the wrapper back instead of
     * null.
     */
    private boolean disableGetContextFix;

    /**
     * Volatile so that the double-checked creation in componentManager publishes a fully built
     * manager to other threads.
     */
    private volatile FragmentComponentManager componentManager;

    private final Object componentLock = new Object();

    /**
     * Guards injectFragment, so repeated onAttach calls inject only once.
     */
    private boolean injected = false;

    private void ensureComponentContext() {
        if (this.componentContext == null) {
            // The wrapper and the fix flag are computed together and kept, so later calls with
            // another base context do not change either one.
            this.componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            this.disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        ContextWrapper contextWrapper = this.componentContext;
        // A non-null wrapper means an earlier attach already happened. Attaching again to a
        // different activity fails here instead of reusing a wrapper tied to the old one.
        Preconditions.checkState(
            contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity,
            "onAttach called multiple times with different Context! Hilt Fragments should not be retained."
        );
        this.ensureComponentContext();
        this.injectFragment();
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        this.ensureComponentContext();
        this.injectFragment();
    }

    @Override
    public Context getContext() {
        // Returns null while detached, as Fragment.getContext does, unless the flag read from the
        // context disables this.
        if (super.getContext() == null && !this.disableGetContextFix) {
            return null;
        }
        else {
            this.ensureComponentContext();
            return this.componentContext;
        }
    }

    @Override
    public LayoutInflater onGetLayoutInflater(final Bundle bundle) {
        final LayoutInflater onGetLayoutInflater = super.onGetLayoutInflater(bundle);
        // The inflater is cloned over a component wrapper, so views it inflates see the Hilt
        // fragment context.
        return onGetLayoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(onGetLayoutInflater, this));
    }

    public final FragmentComponentManager componentManager() {
        // Double-checked locking: the unlocked read skips the lock once the manager exists, and
        // the second read under the lock stops two threads from each building one.
        if (this.componentManager == null) {
            synchronized (this.componentLock) {
                if (this.componentManager == null) {
                    this.componentManager = this.createComponentManager();
                }
            }
        }
        return this.componentManager;
    }

    protected void injectFragment() {
        if (!this.injected) {
            // The flag is set before the inject call, so any attach that runs after this point
            // skips injection.
            this.injected = true;
            ((FragmentInjector)this.generatedComponent()).inject((TermsDialog) UnsafeCasts.unsafeCast(this));
        }
    }

    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    @Override
    public final Object generatedComponent() {
        return this.componentManager().generatedComponent();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Wraps the fragment's own default factory in Hilt's fragment factory.
        // ViewModelFactorySupplier reaches this through the owner, so the TermsDialog view model
        // is built by it.
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }
}
