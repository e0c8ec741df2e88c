/*
 * Wires member injection into MoreProfilePasswordFragment's attach step. A context wrapper made
 * from the host context and this fragment is built on first need. The component comes from a
 * FragmentComponentManager created once under a lock, is cast to
 * MoreProfilePasswordFragmentComponent, and injectMoreProfilePasswordFragment is called with this
 * instance. The injected flag keeps this to a single time per object.
 */
package com.welrebex.android.ui.main.more;

import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.flags.FragmentGetContextFix;
import androidx.lifecycle.ViewModelProvider;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;

/**
 * inject() casts generatedComponent() to MoreProfilePasswordFragmentComponent, or throws ClassCastException.
 */
public abstract class Hilt_MoreProfilePasswordFragment extends Fragment implements GeneratedComponentManager<Object> {

    /**
     * Assigned in ensureContext only while null, so the first host's wrapper is kept afterwards.
     */
    private ContextWrapper contextWrapper;

    private boolean disableGetContextFix;

    /**
     * Volatile, making the reference safely visible to threads that skip the lock.
     */
    private volatile FragmentComponentManager componentManager;

    private final Object componentManagerLock = new Object();

    private boolean injected = false;

    /**
     * Package-private: callers and subclasses must be in this package.
     */
    Hilt_MoreProfilePasswordFragment() {
    }

    /**
     * Forwards the layout id to androidx Fragment, whose layout-id constructor inflates that
     * layout as the fragment's view by default.
     */
    Hilt_MoreProfilePasswordFragment(int contentLayoutId) {
        super(contentLayoutId);
    }

    private void ensureContext() {
        if (contextWrapper == null) {
            contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            // Flag comes from the same host context as the wrapper, at the same moment.
            disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Compares the new activity with the one found in the cached wrapper; a different activity
        // throws IllegalStateException.
        Preconditions.checkState(contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments " + "should not be retained.");
        ensureContext();
        inject();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // If the Activity overload already handled this attach, both calls return immediately.
        ensureContext();
        inject();
    }

    public final FragmentComponentManager getComponentManager() {
        if (componentManager == null) {
            synchronized (componentManagerLock) {
                // Re-check inside the lock so only one manager is ever created.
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
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    @Override
    public Context getContext() {
        // Null before the first attach; after detach the cached wrapper is returned only if
        // disableGetContextFix was true.
        if (super.getContext() == null && !disableGetContextFix) {
            return null;
        }
        ensureContext();
        return contextWrapper;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Delegates to DefaultViewModelFactories with this fragment and the inherited default
        // factory.
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater layoutInflater = super.onGetLayoutInflater(savedInstanceState);
        // Fresh wrapper per call, separate from the cached contextWrapper.
        return layoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(layoutInflater, this));
    }

    // Injects the fragment's members only once, on the first attach.
    protected void inject() {
        if (!injected) {
            // Flag is set before the injection call, so a failing injection is not retried on a
            // later attach.
            injected = true;
            ((MoreProfilePasswordFragmentComponent)generatedComponent()).injectMoreProfilePasswordFragment(((MoreProfilePasswordFragment)UnsafeCasts.unsafeCast(this)));
        }
    }
}
