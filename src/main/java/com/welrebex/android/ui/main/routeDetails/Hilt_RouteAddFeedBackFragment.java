/*
 * Hilt wiring for a fragment whose injector is RouteAddFeedBackFragment_GeneratedInjector. Attach
 * first builds the context wrapper and then injects, and both attach overloads run these same two
 * guarded steps. getContext, the layout inflater and the default view-model factory all go through
 * Hilt, so the subclass's views and view models resolve against this fragment's component.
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

/**
 * Hilt base for RouteFeedbackFragment. It supplies a component-wrapped context and performs
 * member injection once, on first attach.
 */
public abstract class Hilt_RouteAddFeedBackFragment extends Fragment implements GeneratedComponentManager<Object> {

    private ContextWrapper contextWrapper;

    private boolean disableGetContextFix;

    private volatile FragmentComponentManager componentManager;

    private final Object componentLock;

    private boolean injected = false;

    /**
     * Package-private no-arg form; the int form below forwards its value to Fragment's
     * content-layout constructor.
     */
    Hilt_RouteAddFeedBackFragment() {
        this.componentLock = new Object();
    }

    protected Hilt_RouteAddFeedBackFragment(final int i) {
        super(i);
        this.componentLock = new Object();
    }

    private void initContext() {
        if (this.contextWrapper == null) {
            this.contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            // Captured once, together with the wrapper; it decides whether getContext may return
            // null after detach.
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

        // Reattaching to a different activity than the one behind the existing wrapper throws
        // IllegalStateException.
        Preconditions.checkState(noWrapperYet || FragmentComponentManager.findActivity(wrapper) == (Activity) activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        this.initContext();
        this.inject();
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach((Context) context);
        // The Context overload skips the activity check and only initializes and injects.
        this.initContext();
        this.inject();
    }

    @Override
    public Context getContext() {
        // Example: after detach with the fix enabled, super.getContext() is null, so callers get
        // null rather than the old wrapper.
        if (super.getContext() == null && !this.disableGetContextFix) {
            return null;
        }
        this.initContext();
        return this.contextWrapper;
    }

    @Override
    public LayoutInflater onGetLayoutInflater(final Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // The clone keeps the inflater's behavior but swaps in the Hilt context wrapper for
        // inflated views.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    public final FragmentComponentManager getComponentManager() {
        // Checked once without the lock and again inside it, so the manager is created once even
        // under concurrent calls.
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
        // Wraps the default factory so that Hilt-provided view models can be created for this
        // fragment.
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    protected void inject() {
        // The flag is set first, so repeated attaches never inject twice.
        if (!this.injected) {
            this.injected = true;
            ((RouteAddFeedBackFragment_GeneratedInjector) this.generatedComponent())
                    .injectRouteAddFeedBackFragment(UnsafeCasts.unsafeCast(this));
        }
    }
}
