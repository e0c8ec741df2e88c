/*
 * Hilt base for SosFragment, placed on top of BaseLocationMapFragment. On attach it wraps the host
 * context once, checks that repeat attaches come from the same activity, and injects the fragment
 * once through SosFragmentComponent. A lazily created FragmentComponentManager, guarded by
 * componentLock, supplies generatedComponent. getContext, inflater cloning and the ViewModel
 * factory all go through Hilt-aware objects.
 */
package com.welrebex.android.ui.main.recording;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.welrebex.android.ui.base.fragment.BaseLocationMapFragment;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import dagger.hilt.android.flags.FragmentGetContextFix;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_SosFragment extends BaseLocationMapFragment implements GeneratedComponentManager<Object> {
    /**
     * Volatile so the unlocked check in getComponentManager is safe to read.
     */
    private volatile FragmentComponentManager componentManager;
    private final Object componentLock = new Object();
    private ContextWrapper contextWrapper;
    /**
     * Despite its name, it stores the get-context-fix-disabled flag read from the host context;
     * getContext uses it to decide whether to return null.
     */
    private boolean hasHiltContext;
    private boolean injected = false;

    /**
     * Runs its body only while the wrapper is null, so the wrapper and flag are set together once.
     */
    private void initContextWrapper() {
        if (contextWrapper == null) {
            contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            hasHiltContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    public final FragmentComponentManager getComponentManager() {
        // The second null check under the lock keeps racing callers to a single manager.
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

    // Injects the fragment's dependencies only once.
    protected void inject() {
        if (!injected) {
            // The flag is set before injecting, so later attaches never inject again.
            injected = true;
            ((SosFragmentComponent) generatedComponent()).injectSosFragment((SosFragment) UnsafeCasts.<SosFragment>unsafeCast(this));
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper wrappedContext = contextWrapper;

        boolean checkState;
        // The check passes on a first attach and fails only when an existing wrapper points to
        // another activity.
        if (wrappedContext != null && FragmentComponentManager.findActivity(wrappedContext) != activity) {
            checkState = false;
        } else {
            checkState = true;
        }

        // Throws on a mismatched reattach, because the component and wrapper belong to the first
        // activity.
        Preconditions.checkState(checkState, "onAttach called multiple times with different Context! "
                + "Hilt Fragments should not be retained.");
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
        // Returns null while the base fragment has no context, unless the stored flag is true.
        if (super.getContext() == null && !hasHiltContext) {
            return null;
        }
        initContextWrapper();
        return contextWrapper;
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Inflated views get a context wrapped for this fragment, so Hilt can reach its component
        // from them.
        Context contextWrapper = FragmentComponentManager.createContextWrapper(inflater, this);
        return inflater.cloneInContext(contextWrapper);
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    /**
     * The only constructor; the layout id goes on to BaseLocationMapFragment.
     */
    Hilt_SosFragment(int contentLayoutId) {
        super(contentLayoutId);
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Hilt's factory falls back to the base class's default factory.
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }
}
