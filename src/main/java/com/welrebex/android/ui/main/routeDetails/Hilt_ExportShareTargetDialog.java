/*
 * Base class that ExportShareTargetDialog extends, wiring Hilt into the dialog fragment. On either
 * onAttach overload it wraps the host context in a component-aware ContextWrapper and then injects
 * members once. getContext and onGetLayoutInflater hand out that wrapped context, so views and
 * lookups see the fragment's component. The component manager is built lazily under a lock, and
 * the view-model factory is routed through Hilt's fragment factory.
 */
package com.welrebex.android.ui.main.routeDetails;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.welrebex.android.ui.common.dialog.AlertDialog;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import dagger.hilt.android.flags.FragmentGetContextFix;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_ExportShareTargetDialog extends AlertDialog implements GeneratedComponentManager<Object> {

    private ContextWrapper contextWrapper;

    /**
     * Read from the host context when the wrapper is first created; when false, getContext returns
     * null once the fragment has lost its base context.
     */
    private boolean disableGetContextFix;

    /**
     * The volatile field plus componentLock give double-checked creation, so concurrent callers of
     * getComponentManager share one manager.
     */
    private volatile FragmentComponentManager componentManager;

    private final Object componentLock;

    /**
     * Keeps inject idempotent when either onAttach overload, or a repeated attach, calls it.
     */
    private boolean injected = false;

    public Hilt_ExportShareTargetDialog() {
        this.componentLock = new Object();
    }

    private void initContext() {
        if (this.contextWrapper == null) {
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

        // On a second attach the existing wrapper must belong to the same activity; otherwise
        // checkState throws with the message below.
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
        // With the fix enabled and no base context, this returns null instead of the stale
        // wrapper.
        if (super.getContext() == null && !this.disableGetContextFix) {
            return null;
        }
        this.initContext();
        return this.contextWrapper;
    }

    @Override
    public LayoutInflater onGetLayoutInflater(final Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Views inflated through the returned inflater receive the component-wrapped context.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    public final FragmentComponentManager getComponentManager() {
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
        return this.getComponentManager().generatedComponent();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    /**
     * The first call sets the flag before injecting, so the generated injector runs at most once
     * per instance.
     */
    protected void inject() {
        if (!this.injected) {
            this.injected = true;
            ((ExportShareTargetDialog_GeneratedInjector) this.generatedComponent())
                    .injectExportShareTargetDialog(UnsafeCasts.unsafeCast(this));
        }
    }
}
