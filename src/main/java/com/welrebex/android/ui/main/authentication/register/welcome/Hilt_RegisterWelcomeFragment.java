/*
 * Base fragment that wires Hilt injection into RegisterWelcomeFragment. On attach it builds a
 * context wrapper tied to this fragment, then injects the subclass once through the component of a
 * lazily created FragmentComponentManager. getContext and the layout inflater hand out that
 * wrapped context. The view model factory is wrapped so Hilt view models can be built from this
 * fragment.
 */
package com.welrebex.android.ui.main.authentication.register.welcome;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_RegisterWelcomeFragment extends Fragment implements GeneratedComponentManager<Object> {
    /**
     * Monitor that guards the one-time creation of componentManager.
     */
    private final Object componentLock;

    /**
     * Volatile, so a manager published inside the lock is seen whole by threads that read it
     * without locking.
     */
    private volatile FragmentComponentManager componentManager;
    /**
     * Read from the first context; when true, getContext still builds and returns the wrapper
     * after the fragment's own context is gone.
     */
    private boolean disableGetContextFix;

    private ContextWrapper contextWrapper;
    private boolean injected;

    Hilt_RegisterWelcomeFragment() {
        this.componentLock = new Object();
        this.injected = false;
    }

    Hilt_RegisterWelcomeFragment(int i) {
        super(i);
        this.componentLock = new Object();
        this.injected = false;
    }

    private void initContextWrapper() {
        if (this.contextWrapper == null) {
            this.contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            this.disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    /**
     * Double-checked locking: the outer null check skips the lock once the manager is set, and the
     * inner check stops two threads that both saw null from creating two managers.
     */
    public final FragmentComponentManager getComponentManager() {
        if (this.componentManager == null) {
            synchronized (this.componentLock) {
                if (this.componentManager == null) {
                    this.componentManager = createComponentManager();
                }
            }
        }
        return this.componentManager;
    }

    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    protected void inject() {
        // Both onAttach overloads call this, so the flag keeps members injected only once per
        // instance.
        if (!this.injected) {
            this.injected = true;
            ((RegisterWelcomeFragment_GeneratedInjector) generatedComponent()).injectRegisterWelcomeFragment((RegisterWelcomeFragment) UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper contextWrapper = this.contextWrapper;
        // A wrapper left over from an earlier attach must belong to the same activity, so
        // re-attaching this fragment to a different activity fails this check.
        Preconditions.checkState(contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initContextWrapper();
        inject();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initContextWrapper();
        inject();
    }

    @Override
    public Context getContext() {
        // Returns null while detached, unless the fix is disabled.
        if (super.getContext() == null && !this.disableGetContextFix) {
            return null;
        }
        initContextWrapper();
        return this.contextWrapper;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle bundle) {
        LayoutInflater layoutInflater = super.onGetLayoutInflater(bundle);
        // Views inflated through this inflater see the fragment-bound wrapper rather than the
        // plain host context.
        return layoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(layoutInflater, this));
    }
}
