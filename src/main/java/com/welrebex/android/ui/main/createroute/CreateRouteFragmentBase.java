/*
 * Attaches a Hilt fragment component to a location-map fragment and injects its members on attach.
 * Either onAttach overload first creates a cached context wrapper bound to this fragment, then
 * inject fetches the component from a FragmentComponentManager created on demand and casts it to
 * the route injector, guarded so injection happens at most once. The context wrapper is also what
 * getContext returns and what onGetLayoutInflater clones into, so inflated views and context
 * lookups reach this fragment's bindings. ViewModels are built through Hilt's fragment factory
 * layered over the superclass default.
 */
package com.welrebex.android.ui.main.createroute;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.LayoutRes;
import androidx.lifecycle.ViewModelProvider;

import app.route.ui.CreateRouteFragmentInjector;

import com.welrebex.android.ui.base.fragment.BaseLocationMapFragment;

import dagger.hilt.android.flags.FragmentGetContextFix;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;

public abstract class CreateRouteFragmentBase extends BaseLocationMapFragment implements GeneratedComponentManager<Object> {

    /**
     * Built once from the host context on first attach and then kept; the reattach check in
     * onAttach(Activity) compares against it.
     */
    private ContextWrapper componentContext;
    /**
     * Only assigned alongside the wrapper, so it is false before the first attach.
     */
    private boolean disableGetContextFix;
    /**
     * Volatile so the double-checked creation in getComponentManager publishes a fully built
     * manager to other threads.
     */
    private volatile FragmentComponentManager componentManager;
    private final Object componentManagerLock = new Object();
    /**
     * Guards inject so repeated attach calls do not inject twice.
     */
    private boolean injected = false;

    /**
     * Package-private; subclasses must live in this package, and the layout id is forwarded
     * unchanged.
     */
    CreateRouteFragmentBase(@LayoutRes int contentLayoutId) {
        super(contentLayoutId);
    }

    /**
     * First call wins: once the wrapper exists, neither it nor the flag is recomputed.
     */
    private void initializeComponentContext() {
        if (componentContext == null) {
            componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public Context getContext() {
        // Null before attach unless disableGetContextFix is true; once set, the wrapper is returned
        // even when the host context is null.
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
        // Fails with IllegalStateException when the fragment was already wrapped for a different
        // activity; the first attach passes because the wrapper is still null.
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
        // Harmless when injection already ran, since inject checks its flag first.
        inject();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Gives inflated views a context wrapper bound to this fragment instead of the plain
        // inflater context.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    @Override
    public final Object generatedComponent() {
        // Delegates to the manager, creating it first if needed.
        return getComponentManager().generatedComponent();
    }

    public final FragmentComponentManager getComponentManager() {
        if (componentManager == null) {
            synchronized (componentManagerLock) {
                // Second null check inside the lock stops two threads that both saw null from
                // creating two managers.
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    /**
     * Overridable hook; getComponentManager invokes it at most once.
     */
    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    protected void inject() {
        if (!injected){
            // Marked before the injector call, so a reentrant inject is a no-op; the cast throws
            // ClassCastException if the component does not implement the injector.
            injected = true;
            ((CreateRouteFragmentInjector) generatedComponent()).injectCreateRouteFragment(
                    UnsafeCasts.unsafeCast(this)
            );
        }
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Wraps the superclass default factory in Hilt's fragment factory so ViewModels can
        // receive injected dependencies.
        return DefaultViewModelFactories.getFragmentFactory(
                this, super.getDefaultViewModelProviderFactory());
    }

}
