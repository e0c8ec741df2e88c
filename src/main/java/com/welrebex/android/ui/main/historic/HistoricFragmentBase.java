/*
 * Provides Hilt injection for a route-list fragment through a per-fragment component. On attach it
 * builds, once, a context wrapper bound to this fragment and then runs inject, which takes the
 * component from a FragmentComponentManager created on first request and applies the historic
 * injector at most once. getContext hands out the cached wrapper, and onGetLayoutInflater clones
 * the inflater onto a fragment-bound wrapper, so lookups and views use this fragment's component.
 * ViewModels are created through Hilt's fragment factory layered on the superclass default.
 */
package com.welrebex.android.ui.main.historic;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.LayoutRes;
import androidx.lifecycle.ViewModelProvider;

import app.trace.viewmodel.HistoricFragmentInjector;

import com.welrebex.android.ui.base.fragment.BaseRouteListFragment;

import dagger.hilt.android.flags.FragmentGetContextFix;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;

public abstract class HistoricFragmentBase extends BaseRouteListFragment implements GeneratedComponentManager<Object> {

    /**
     * Wrapper over the host context, created on first attach and kept; the reattach check reads
     * it.
     */
    private ContextWrapper componentContext;
    /**
     * Set together with the wrapper, so it is false before attach.
     */
    private boolean disableGetContextFix;
    /**
     * Volatile so the double-checked creation publishes a fully constructed manager.
     */
    private volatile FragmentComponentManager componentManager;
    private final Object componentManagerLock = new Object();
    /**
     * Keeps inject from running twice across repeated attach calls.
     */
    private boolean injected = false;

    /**
     * Package-private, restricting subclasses to this package; the layout id is handed to the
     * superclass.
     */
    HistoricFragmentBase(@LayoutRes int contentLayoutId) {
        super(contentLayoutId);
    }

    /**
     * Builds the wrapper and reads the flag only on the first call; later calls change nothing.
     */
    private void initializeComponentContext() {
        if (componentContext == null) {
            componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public Context getContext() {
        // Returns null before attach unless disableGetContextFix is true; then the cached wrapper is
        // returned even with no host context.
        if (super.getContext() == null && !disableGetContextFix) {
            return null;
        }
        initializeComponentContext();
        return componentContext;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper wrappedContext = componentContext;
        // Raises IllegalStateException when a cached wrapper belongs to a different activity than
        // the one now attaching.
        Preconditions.checkState(
                wrappedContext == null || FragmentComponentManager.findActivity(wrappedContext) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should"
                        + " not be retained.");
        initializeComponentContext();
        inject();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initializeComponentContext();
        // Returns early inside inject if the Activity overload already performed the injection.
        inject();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Inflated views receive a wrapper bound to this fragment so they can reach its component.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    @Override
    public final Object generatedComponent() {
        // Creates the component manager on demand before asking it for the component.
        return getComponentManager().generatedComponent();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Hilt's fragment factory wraps the superclass default so ViewModels can be injected.
        return DefaultViewModelFactories.getFragmentFactory(
                this, super.getDefaultViewModelProviderFactory());
    }

    public final FragmentComponentManager getComponentManager() {
        if (componentManager == null) {
            // Locks only while no manager exists; the repeated null check prevents two managers
            // under a race.
            synchronized (componentManagerLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    /**
     * Overridable factory; invoked at most once via getComponentManager.
     */
    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    protected void inject() {
        if (!injected) {
            // The flag is set before injection so re-entry is ignored; the cast throws
            // ClassCastException if the component does not implement the historic injector.
            injected = true;
            ((HistoricFragmentInjector) generatedComponent()).injectHistoricFragment(
                    UnsafeCasts.unsafeCast(this)
            );
        }
    }

}
