/*
 * Injects MoreProfileEmailFragment, which extends BasePreferenceFragment through this class, on
 * its first attach. Each attach ensures a context wrapper built from the host context and this
 * fragment, then injects. Injection casts the component from a lazily made
 * FragmentComponentManager to MoreProfileEmailFragmentComponent and calls
 * injectMoreProfileEmailFragment. The wrapper, a FragmentGetContextFix flag, the manager and an
 * injected flag are shared across these methods.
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

import com.welrebex.android.ui.base.fragment.BasePreferenceFragment;

/**
 * inject() casts generatedComponent() to MoreProfileEmailFragmentComponent; any other type throws
 * ClassCastException on the first attach.
 */
public abstract class Hilt_MoreProfileEmailFragment extends BasePreferenceFragment implements GeneratedComponentManager<Object> {

    /**
     * Holds the first attach's wrapper for good; ensureContext never rebuilds it once set.
     */
    private ContextWrapper contextWrapper;

    private boolean disableGetContextFix;

    /**
     * Volatile, so a thread taking the unlocked path still sees a fully constructed manager.
     */
    private volatile FragmentComponentManager componentManager;

    private final Object componentManagerLock = new Object();

    private boolean injected = false;

    private void ensureContext() {
        if (contextWrapper == null) {
            // Uses super.getContext() because calling the overridden getContext here would
            // re-enter ensureContext.
            contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws IllegalStateException when the new activity differs from the one in the cached
        // wrapper. It passes on the first attach because the wrapper is still null.
        Preconditions.checkState(contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments " + "should not be retained.");
        ensureContext();
        inject();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Safe to repeat after the other overload: ensureContext and inject both return early once
        // their state is set.
        ensureContext();
        inject();
    }

    public final FragmentComponentManager getComponentManager() {
        if (componentManager == null) {
            synchronized (componentManagerLock) {
                // Second null check under the lock keeps a waiting thread from creating another
                // manager.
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
        // Null before the first attach; after detach the cached wrapper is still returned only if
        // disableGetContextFix was true.
        if (super.getContext() == null && !disableGetContextFix) {
            return null;
        }
        ensureContext();
        // Only reached with a live host context or when the flag allows the cached wrapper.
        return contextWrapper;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater layoutInflater = super.onGetLayoutInflater(savedInstanceState);
        // Wraps the inflater itself with this fragment and clones the inflater into that wrapper,
        // so inflated views get it as their context.
        return layoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(layoutInflater, this));
    }

    // Injects the fragment's members only once, on the first attach.
    protected void inject() {
        if (!injected) {
            // Marked first, then injected. If injection throws, the flag remains true and later
            // attaches do not try again.
            injected = true;
            ((MoreProfileEmailFragmentComponent)generatedComponent()).injectMoreProfileEmailFragment(((MoreProfileEmailFragment)UnsafeCasts.unsafeCast(this)));
        }
    }
}
