/*
 * Gives a location-map fragment members injected from its own Hilt fragment component. When it
 * attaches, it creates a single cached context wrapper bound to this fragment and then calls
 * inject, which pulls the component from a lazily built FragmentComponentManager and feeds this
 * fragment to the map injector at most once. The cached wrapper is what getContext returns, and
 * onGetLayoutInflater clones the inflater onto a fresh fragment-bound wrapper, so views and
 * context lookups resolve through this fragment's component. ViewModels use Hilt's fragment
 * factory over the superclass default.
 */
package com.welrebex.android.ui.main.map;

import app.recording.MapFragmentInjector;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.LayoutRes;
import androidx.lifecycle.ViewModelProvider;

import com.welrebex.android.ui.base.fragment.BaseLocationMapFragment;

import dagger.hilt.android.flags.FragmentGetContextFix;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;

public abstract class MapFragmentBase extends BaseLocationMapFragment implements GeneratedComponentManager<Object> {

    /**
     * Host-context wrapper made on the first attach and then reused; the reattach check compares
     * against it.
     */
    private ContextWrapper componentContext;
    /**
     * Filled in alongside the wrapper, so it is false until the first attach.
     */
    private boolean disableGetContextFix;
    /**
     * Volatile so a manager created under the lock is fully visible to other threads.
     */
    private volatile FragmentComponentManager componentManager;
    private final Object componentManagerLock = new Object();
    /**
     * Prevents a second attach from repeating injection.
     */
    private boolean injected = false;

    /**
     * Package-private constructor that only forwards the layout id, so subclasses must sit in this
     * package.
     */
    MapFragmentBase(@LayoutRes int contentLayoutId) {
        super(contentLayoutId);
    }

    /**
     * Only the first call does work; afterwards the wrapper and flag keep their first values.
     */
    private void initializeComponentContext() {
        if (componentContext == null) {
            componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public Context getContext() {
        // Null before attach unless disableGetContextFix is true; once true, the cached wrapper is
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
        // Throws IllegalStateException on a second attach to a different activity; with no wrapper
        // yet, the first attach passes.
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
        // Becomes a no-op when the Activity overload has already injected.
        inject();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // The cloned inflater uses a fragment-bound wrapper, so inflated views see this fragment's
        // component.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    @Override
    public final Object generatedComponent() {
        // Creates the component manager first if this is its first use.
        return getComponentManager().generatedComponent();
    }

    public final FragmentComponentManager getComponentManager() {
        if (componentManager == null) {
            // The lock is skipped once a manager exists; the inner check stops racing threads from
            // making two.
            synchronized (componentManagerLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    /**
     * Subclasses may override this; getComponentManager calls it at most once.
     */
    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    protected void inject() {
        if (!injected) {
            // Set before the injector call so a nested inject does nothing; the cast throws
            // ClassCastException if the component lacks the map injector.
            injected = true;
            ((MapFragmentInjector) generatedComponent()).injectMapFragment(
                    UnsafeCasts.unsafeCast(this)
            );
        }
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Wraps the superclass default factory in Hilt's fragment factory for injected ViewModels.
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

}
