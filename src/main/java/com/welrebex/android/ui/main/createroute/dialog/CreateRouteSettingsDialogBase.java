/*
 * Lets a settings bottom sheet receive Hilt injection from its own fragment component. Each attach
 * path builds a single cached context wrapper tied to this fragment and then calls inject, which
 * obtains the component from a FragmentComponentManager created lazily under a lock and passes
 * this fragment to the settings injector at most once. getContext returns that wrapper, and
 * onGetLayoutInflater clones the inflater onto a new fragment-bound wrapper, so context lookups
 * and inflated views resolve through this fragment's component. ViewModels come from Hilt's
 * fragment factory over the superclass default.
 */
package com.welrebex.android.ui.main.createroute.dialog;

import app.route.mode.CreateRouteSettingsDialogInjector;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.LayoutRes;
import androidx.lifecycle.ViewModelProvider;

import app.ui.settings.BaseBottomSheetFragment;

import dagger.hilt.android.flags.FragmentGetContextFix;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;

public abstract class CreateRouteSettingsDialogBase extends BaseBottomSheetFragment implements GeneratedComponentManager<Object> {

    /**
     * Made on the first attach from the host context and kept afterwards; onAttach(Activity)
     * compares a new activity against it.
     */
    private ContextWrapper componentContext;
    /**
     * Assigned only alongside the wrapper, leaving it false before any attach.
     */
    private boolean disableGetContextFix;
    /**
     * Volatile so the lazily created manager is seen fully built by every thread.
     */
    private volatile FragmentComponentManager componentManager;
    private final Object componentManagerLock = new Object();
    /**
     * Stops a repeat attach from injecting members a second time.
     */
    private boolean injected = false;

    /**
     * Forwards the layout id; package-private means only classes in this package can subclass it.
     */
    CreateRouteSettingsDialogBase(@LayoutRes int contentLayoutId) {
        super(contentLayoutId);
    }

    /**
     * Does nothing when a wrapper already exists, so the first host context is kept.
     */
    private void initializeComponentContext() {
        if (componentContext == null) {
            componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public Context getContext() {
        // Null before attach unless disableGetContextFix is true; once true, the wrapper is returned
        // even without a host context.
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
        // Throws IllegalStateException if the fragment is attached again to another activity; the
        // first attach always passes since no wrapper exists yet.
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
        // No second injection occurs if the Activity overload has already run inject.
        inject();
    }

    public final FragmentComponentManager getComponentManager() {
        if (componentManager == null) {
            // Double-checked locking: the lock is only taken while the manager is null, and the
            // inner check keeps racing threads from building two.
            synchronized (componentManagerLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    /**
     * Hook for subclasses; getComponentManager invokes it at most once per instance.
     */
    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Views inflated for this sheet get a fragment-bound context wrapper, so they can reach
        // its component.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    protected void inject() {
        if (!injected) {
            // Flag first, then injection, so a nested inject call is a no-op; the cast throws
            // ClassCastException if the component lacks the settings injector.
            injected = true;
            ((CreateRouteSettingsDialogInjector) generatedComponent()).injectCreateRouteSettingsDialog(
                    UnsafeCasts.unsafeCast(this)
            );
        }
    }

    @Override
    public final Object generatedComponent() {
        // Lazily creates the manager on first call and returns its component.
        return getComponentManager().generatedComponent();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Wraps the superclass default in Hilt's fragment factory for injected ViewModels.
        return DefaultViewModelFactories.getFragmentFactory(
                this, super.getDefaultViewModelProviderFactory());
    }

}
