/*
 * Hilt base for SaveRecordingConfirmationFragment. Attaching wraps the host context once, rejects
 * a reattach to a different activity, and injects the fragment a single time through
 * SaveRecordingConfirmationFragmentComponent. A lazily created FragmentComponentManager, guarded
 * by componentLock, supplies the component. The wrapper is what getContext returns, inflaters are
 * cloned onto a Hilt-aware context, and the ViewModel factory goes through Hilt.
 */
package com.welrebex.android.ui.main.recording;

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

public abstract class Hilt_SaveRecordingConfirmationFragment extends Fragment implements GeneratedComponentManager<Object> {
    /**
     * Volatile so a thread reading it without the lock never sees a half-built manager.
     */
    private volatile FragmentComponentManager componentManager;
    private final Object componentLock = new Object();
    /**
     * Created on the first attach and kept, so later attaches can check which activity it belongs
     * to.
     */
    private ContextWrapper contextWrapper;
    private boolean disableGetContextFix;
    /**
     * Guard that makes inject() a no-op on every attach after the first.
     */
    private boolean injected = false;

    /**
     * Builds the wrapper and records the get-context flag together, only while the wrapper is
     * still null.
     */
    private void initContextWrapper() {
        if (contextWrapper == null) {
            contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    public final FragmentComponentManager getComponentManager() {
        // Locks only on the slow path and re-checks inside, so concurrent first callers share one
        // manager.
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
            // Set before injecting, so a second attach never injects the fields again, even for a
            // new context.
            injected = true;
            ((SaveRecordingConfirmationFragmentComponent) generatedComponent()).injectSaveRecordingConfirmationFragment((SaveRecordingConfirmationFragment) UnsafeCasts.<SaveRecordingConfirmationFragment>unsafeCast(this));
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper wrappedContext = contextWrapper;

        boolean checkState;
        // The check fails only when a wrapper already exists and its activity is not the one now
        // attaching.
        if (wrappedContext != null && FragmentComponentManager.findActivity(wrappedContext) != activity) {
            checkState = false;
        } else {
            checkState = true;
        }

        // Throws on a mismatch, since injected objects stay bound to the first activity's
        // component.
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
        // Returns null while detached, unless disableGetContextFix was set on first wrapping.
        if (super.getContext() == null && !disableGetContextFix) {
            return null;
        }
        initContextWrapper();
        return contextWrapper;
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Each inflater is re-wrapped here, so views get a Hilt-aware context even though the
        // fragment's own wrapper is reused.
        Context contextWrapper = FragmentComponentManager.createContextWrapper(inflater, this);
        return inflater.cloneInContext(contextWrapper);
    }

    @Override
    public final Object generatedComponent() {
        // Builds the component on first use through getComponentManager; inject() relies on this
        // during onAttach.
        return getComponentManager().generatedComponent();
    }

    Hilt_SaveRecordingConfirmationFragment() {
        super();
    }

    /**
     * The layout id goes to Fragment, which inflates it when the view is created.
     */
    Hilt_SaveRecordingConfirmationFragment(int contentLayoutId) {
        super(contentLayoutId);
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Hilt's factory falls back to the fragment's default factory for view models it does not
        // provide.
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }
}
