/*
 * Abstract bottom-sheet fragment base that wires Hilt injection into RouteAddToListDialog. When it
 * attaches, it builds a context wrapper tied to this fragment once, then injects this instance
 * through the component held by a lazily created FragmentComponentManager. getContext returns that
 * wrapper, inflation uses a similar one, and view models come from a factory routed through Hilt's
 * defaults.
 */
package com.welrebex.android.ui.common.dialog;

import dialoginjection.RouteAddToListDialogComponent;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import app.ui.settings.BaseBottomSheetFragment;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;

public abstract class RouteAddToListDialogBase extends BaseBottomSheetFragment implements GeneratedComponentManager<Object> {
    private ContextWrapper contextWrapper;
    private boolean disableGetContextFix;
    private final Object componentLock = new Object();
    /**
     * volatile, so a manager created under the lock in getComponentManager is seen fully
     * constructed by other threads.
     */
    private volatile FragmentComponentManager componentManager;
    /**
     * Set before the injector runs. Because both onAttach overloads call inject, only the first
     * call does any work.
     */
    private boolean injected = false;

    RouteAddToListDialogBase(int contentLayoutId) {
        super(contentLayoutId);
    }

    private void ensureContextWrapper() {
        // Built once. disableGetContextFix records whether the context present at that moment passed
        // FragmentGetContextFix.
        if (contextWrapper == null) {
            contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(),
                this);
            disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    public final FragmentComponentManager getComponentManager() {
        // The first check avoids locking once the manager exists. The second, inside the lock,
        // stops two threads from each creating a manager.
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }

        return componentManager;
    }

    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    @Override
    public Context getContext() {
        // While super has no context, this returns null unless disableGetContextFix was set; in that
        // case the stored wrapper is returned.
        if (super.getContext() == null && !disableGetContextFix) {
            return null;
        }
        ensureContextWrapper();

        return contextWrapper;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        final ContextWrapper wrapper = contextWrapper;
        // If a wrapper already exists, it must have been built for this very activity. Reattaching
        // to another activity fails here with the message below.
        Preconditions.checkState(
            wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity,
            "onAttach called multiple times with different Context! Hilt Fragments should not be "
                + "retained.");
        ensureContextWrapper();
        inject();
    }

    @Override
    public void onAttach(final Context context) {
        // This overload skips the same-activity check that the Activity overload performs, then
        // builds the wrapper and injects.
        super.onAttach(context);
        ensureContextWrapper();
        inject();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);

        // The inflater is cloned onto a context wrapped for this fragment, so views inflated
        // through it get a fragment-tied context instead of the host's.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater,
            this));
    }

    protected void inject() {
        if (!injected) {
            injected = true;
            RouteAddToListDialogComponent injector =
                ((RouteAddToListDialogComponent) generatedComponent());
            // Unchecked cast: the component expects the concrete dialog type, so any subclass must
            // be a RouteAddToListDialog.
            RouteAddToListDialog routeAddToListDialog = UnsafeCasts.unsafeCast(this);
            injector.inject(routeAddToListDialog);
        }
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Hilt wraps the superclass factory and uses it as the fallback for view models it does
        // not provide.
        return DefaultViewModelFactories.getFragmentFactory(this,
            super.getDefaultViewModelProviderFactory());
    }
}
