/*
 * Hilt base for the registration profile fragment: it wraps the host context, builds the
 * fragment's component on demand and injects the fragment once it is attached. Both onAttach
 * overloads create the context wrapper if it is absent and then call inject. The injected flag
 * makes injection happen a single time even when both overloads run on one attach. getContext and
 * the layout inflater hand out the wrapped context, and the default view model factory is routed
 * through Hilt's fragment factory.
 */
package com.welrebex.android.ui.main.authentication.register.profile;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.welrebex.android.ui.base.fragment.BasePreferenceFragment;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

import injection.RegisterProfileComponent;

public abstract class Hilt_RegisterProfileFragment extends BasePreferenceFragment implements GeneratedComponentManager<Object> {
    private ContextWrapper contextWrapper;
    private volatile FragmentComponentManager componentManager;
    /**
     * Read together with the wrapper. When true, getContext no longer returns null before
     * attachment and builds the wrapper instead.
     */
    private boolean disableGetContextFix = false;

    private final Object componentManagerLock = new Object();
    private boolean injected = false;

    private void initializeContext() {
        // Runs only once, so later calls keep the first wrapper and the flag that was read with
        // it.
        if (this.contextWrapper == null) {
            this.contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            this.disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper contextWrapper = this.contextWrapper;
        // If a wrapper already exists and belongs to a different activity, this check fails with
        // the given message.
        Preconditions.checkState(contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initializeContext();
        inject();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initializeContext();
        inject();
    }

    public final FragmentComponentManager componentManager() {
        // Double-checked locking: the volatile field lets the unsynchronized read see a fully
        // built manager, and the lock keeps two threads from each creating a manager.
        if (this.componentManager == null) {
            synchronized (this.componentManagerLock) {
                if (this.componentManager == null) {
                    this.componentManager = createComponentManager();
                }
            }
        }
        return this.componentManager;
    }

    @Override
    public Context getContext() {
        // Before attachment no wrapped context exists unless the get-context fix is disabled
        if (super.getContext() == null && !this.disableGetContextFix) {
            return null;
        }
        initializeContext();
        return this.contextWrapper;
    }

    protected void inject() {
        // The flag is set before injecting, so a second onAttach call on the same instance does
        // nothing.
        if (!this.injected) {
            this.injected = true;
            ((RegisterProfileComponent) generatedComponent()).injectRegisterProfileFragment((RegisterProfileFragment) UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle bundle) {
        LayoutInflater onGetLayoutInflater = super.onGetLayoutInflater(bundle);
        // Views inflated through this inflater receive a context wrapped by
        // FragmentComponentManager.
        return onGetLayoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(onGetLayoutInflater, this));
    }

    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Hilt's factory is built over the superclass default. ViewModelFactoryProvider reaches
        // this method because the fragment itself is the owner.
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }
}
