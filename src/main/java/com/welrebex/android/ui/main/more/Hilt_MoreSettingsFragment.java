/*
 * Base class that connects MoreSettingsFragment to Hilt dependency injection. On attach it creates
 * a single cached context wrapper, then injects the fragment using a FragmentComponentManager
 * built on first use. Context lookups, layout inflation and default ViewModel creation are all
 * redirected through this fragment's wrapper or component.
 */
package com.welrebex.android.ui.main.more;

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

public abstract class Hilt_MoreSettingsFragment extends BasePreferenceFragment implements GeneratedComponentManager<Object> {
    /**
     * Taken from the host context when the wrapper is created and false until then. While it is
     * false, getContext() returns null whenever the host context is null.
     */
    private boolean disableGetContextFix;
    private volatile FragmentComponentManager componentManager;
    private ContextWrapper contextWrapper;
    private final Object componentLock = new Object();
    private boolean injected = false;

    private void ensureContextWrapper() {
        // The wrapper is built only once per instance and reused by later attaches. Hence the
        // activity check in onAttach(Activity) before this call.
        if (this.contextWrapper == null) {
            this.contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            this.disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Preconditions.checkState(this.contextWrapper == null || FragmentComponentManager.findActivity(this.contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        ensureContextWrapper();
        // Ordered after ensureContextWrapper() so that injected code sees the wrapper via
        // getContext(). Guarded by injected, so a repeated onAttach through either overload
        // injects only once.
        inject();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ensureContextWrapper();
        inject();
    }

    public final FragmentComponentManager getComponentManager() {
        // Double-checked locking on componentLock plus the volatile field means that concurrent
        // first callers share one manager.
        if (this.componentManager == null) {
            synchronized (this.componentLock) {
                if (this.componentManager == null) {
                    this.componentManager = createComponentManager();
                }
            }
        }
        return this.componentManager;
    }

    @Override
    public Context getContext() {
        // For example, after detach super.getContext() is null. A false flag yields null, while a
        // true flag yields the wrapper cached at attach.
        if (super.getContext() == null && !this.disableGetContextFix) {
            return null;
        }
        ensureContextWrapper();
        return this.contextWrapper;
    }

    protected void inject() {
        if (!this.injected) {
            // Set before the injector call. The component must implement
            // MoreSettingsFragmentInjector, or the cast throws.
            this.injected = true;
            ((MoreSettingsFragmentInjector) generatedComponent()).inject((MoreSettingsFragment) UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle bundle) {
        LayoutInflater inflater = super.onGetLayoutInflater(bundle);
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }
}
