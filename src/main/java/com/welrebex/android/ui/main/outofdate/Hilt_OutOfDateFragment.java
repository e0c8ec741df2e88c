/*
 * Hilt base for OutOfDateFragment. On attach it creates a component-aware ContextWrapper once,
 * checks that a repeated attach uses the same activity, and then injects the fragment once through
 * OutOfDateFragmentComponent. The component manager is created lazily under a lock, and
 * generatedComponent reads from it. getContext, layout inflation and the default ViewModel factory
 * all hand out Hilt-aware objects built from the same wrapper and manager.
 */
package com.welrebex.android.ui.main.outofdate;

import updates.OutOfDateFragmentComponent;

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

public abstract class Hilt_OutOfDateFragment extends Fragment implements GeneratedComponentManager<Object> {
    /**
     * Volatile so the unlocked first read in getComponentManager sees a fully built manager.
     */
    private volatile FragmentComponentManager componentManager;
    private final Object componentLock = new Object();
    private ContextWrapper contextWrapper;
    /**
     * Read from the host context only when the wrapper is first built; getContext consults it
     * afterwards.
     */
    private boolean disableGetContextFix;
    private boolean injected = false;

    /**
     * Only the first call builds the wrapper; later attaches reuse it, which is what lets
     * onAttach(Activity) compare activities.
     */
    private void initContextWrapper() {
        if (contextWrapper == null) {
            contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    public final FragmentComponentManager getComponentManager() {
        // Double-checked locking: the lock is taken only while the manager is still null, so at
        // most one manager is created.
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    /**
     * Protected so a subclass can supply a different manager; it is called at most once, from
     * getComponentManager.
     */
    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    // Injects the fragment's dependencies only once.
    protected void inject() {
        if (!injected) {
            injected = true;
            ((OutOfDateFragmentComponent) generatedComponent()).inject((OutOfDateFragment) UnsafeCasts.<OutOfDateFragment>unsafeCast(this));
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper wrappedContext = contextWrapper;

        boolean checkState;
        // Fails only when a wrapper already exists and belongs to a different activity; a first
        // attach always passes.
        if (wrappedContext != null && FragmentComponentManager.findActivity(wrappedContext) != activity) {
            checkState = false;
        } else {
            checkState = true;
        }

        // Throws if the fragment is attached to a second activity, because the wrapper and the
        // injected objects are tied to the first one.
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
        // While the base fragment has no context and the flag is false, null is returned instead
        // of the stale wrapper.
        if (super.getContext() == null && !disableGetContextFix) {
            return null;
        }
        initContextWrapper();
        return contextWrapper;
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Inflated views get a context wrapped for this fragment, so Hilt can reach the fragment's
        // component from them.
        Context contextWrapper = FragmentComponentManager.createContextWrapper(inflater, this);
        return inflater.cloneInContext(contextWrapper);
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    Hilt_OutOfDateFragment() {
        super();
    }

    /**
     * Passes the layout id to Fragment, which inflates it in onCreateView.
     */
    Hilt_OutOfDateFragment(int contentLayoutId) {
        super(contentLayoutId);
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Wraps the fragment's own default factory so Hilt view models can be created, with the
        // original factory as the fallback.
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }
}
