/*
 * Hilt base class under BaseMapRouteFragment for a fragment injected through
 * RouteDetailsFragment_GeneratedInjector. Each onAttach builds the component context wrapper when
 * first needed and performs member injection once, and getContext and onGetLayoutInflater hand
 * that wrapper to the subclass. The FragmentComponentManager is created lazily behind a lock, and
 * the default view-model factory is wrapped by Hilt's fragment factory. Only the int constructor
 * exists, so subclasses must pass a value for the base constructor.
 */
package com.welrebex.android.ui.main.routeDetails;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.welrebex.android.ui.base.fragment.BaseMapRouteFragment;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import dagger.hilt.android.flags.FragmentGetContextFix;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_RouteDetailsFragment extends BaseMapRouteFragment implements GeneratedComponentManager<Object> {

    private ContextWrapper contextWrapper;

    /**
     * Holds the result of isFragmentGetContextFixDisabled; getContext returns null after detach
     * only while this is false.
     */
    private boolean componentContextInjected;

    private volatile FragmentComponentManager componentManager;

    private final Object componentLock;

    private boolean injected = false;

    Hilt_RouteDetailsFragment(final int i) {
        // The int is forwarded unchanged to BaseMapRouteFragment's constructor.
        super(i);
        this.componentLock = new Object();
    }

    private void initContext() {
        if (this.contextWrapper == null) {
            // The wrapper and the flag are set together and only once, on the first call that
            // finds no wrapper.
            this.contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            this.componentContextInjected = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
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

        // Guards against the fragment being retained across activities: a second attach to another
        // activity throws.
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
        // After detach with the flag false this yields null; otherwise the lazily built wrapper is
        // returned.
        if (super.getContext() == null && !this.componentContextInjected) {
            return null;
        }
        this.initContext();
        return this.contextWrapper;
    }

    @Override
    public LayoutInflater onGetLayoutInflater(final Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Cloning keeps the inflater's settings while giving inflated views the component-wrapped
        // context.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    public final FragmentComponentManager getComponentManager() {
        if (this.componentManager == null) {
            Object lock = this.componentLock;
            synchronized (lock) {
                // Re-checked under the lock so that two racing callers cannot each create a
                // manager.
                if (this.componentManager == null) {
                    this.componentManager = this.createComponentManager();
                }
            }
        }

        return this.componentManager;
    }

    @Override
    public final Object generatedComponent() {
        return this.getComponentManager().generatedComponent();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    protected void inject() {
        // Set before injecting so that injection happens at most once per instance.
        if (!this.injected) {
            this.injected = true;
            ((RouteDetailsFragment_GeneratedInjector) this.generatedComponent())
                    .injectRouteDetailsFragment(UnsafeCasts.unsafeCast(this));
        }
    }
}
