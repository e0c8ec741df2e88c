/*
 * Base class for a fragment injected through ShareSocialFragment_GeneratedInjector, connecting it
 * to Hilt. Attaching creates a ContextWrapper over the host context once and then runs member
 * injection at most once. After that, getContext and the layout inflater expose the wrapped
 * context. A lazily built, lock-guarded FragmentComponentManager backs generatedComponent, and
 * view models come from Hilt's fragment factory layered over the default one.
 */
package com.welrebex.android.ui.main.routeDetails;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import dagger.hilt.android.flags.FragmentGetContextFix;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_ShareSocialFragment extends Fragment implements GeneratedComponentManager<Object> {

    private ContextWrapper contextWrapper;

    private boolean disableGetContextFix;

    private volatile FragmentComponentManager componentManager;

    private final Object componentLock;

    private boolean injected = false;

    Hilt_ShareSocialFragment() {
        this.componentLock = new Object();
    }

    /**
     * The int goes to Fragment's content-layout constructor; both constructors create the lock
     * that the component manager relies on.
     */
    Hilt_ShareSocialFragment(final int i) {
        super(i);
        this.componentLock = new Object();
    }

    private void initContext() {
        if (this.contextWrapper == null) {
            // Runs only while no wrapper exists, so later attaches reuse the first wrapper and
            // flag value.
            this.contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            this.disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach((Activity) activity);
        final ContextWrapper wrapper = this.contextWrapper;
        boolean noWrapperYet;
        if (wrapper == null) {
            noWrapperYet = true;
        } else {
            noWrapperYet = false;
        }

        // A null wrapper means this is the first attach and passes; otherwise the wrapper's
        // activity must equal the new one, or IllegalStateException is thrown.
        Preconditions.checkState(noWrapperYet || FragmentComponentManager.findActivity(wrapper) == (Activity) activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        this.initContext();
        this.inject();
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach((Context) context);
        this.initContext();
        this.inject();
    }

    @Override
    public Context getContext() {
        // Null is returned only when the base context is gone and the fix flag was false.
        if (super.getContext() == null && !this.disableGetContextFix) {
            return null;
        }
        this.initContext();
        return this.contextWrapper;
    }

    @Override
    public LayoutInflater onGetLayoutInflater(final Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    public final FragmentComponentManager getComponentManager() {
        // The unlocked read skips synchronization once the volatile field is set.
        if (this.componentManager == null) {
            Object lock = this.componentLock;
            synchronized (lock) {
                if (this.componentManager == null) {
                    this.componentManager = this.createComponentManager();
                }
            }
        }

        return this.componentManager;
    }

    @Override
    public final Object generatedComponent() {
        // Delegates to the manager, creating it on first use.
        return this.getComponentManager().generatedComponent();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    protected FragmentComponentManager createComponentManager() {
        // Overridable hook that getComponentManager calls at most once per instance.
        return new FragmentComponentManager(this);
    }

    protected void inject() {
        // Guards against a second injection when onAttach runs again.
        if (!this.injected) {
            this.injected = true;
            ((ShareSocialFragment_GeneratedInjector) this.generatedComponent())
                    .injectShareSocialFragment(UnsafeCasts.unsafeCast(this));
        }
    }
}
