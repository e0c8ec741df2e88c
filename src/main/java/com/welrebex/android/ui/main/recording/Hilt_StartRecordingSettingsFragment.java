/*
 * Hilt base for StartRecordingSettingsFragment. It creates a component-aware ContextWrapper on the
 * first attach, verifies that later attaches use the same activity, and injects the fragment once
 * through StartRecordingSettingsFragmentComponent. The FragmentComponentManager is created lazily,
 * with componentLock keeping it to one instance. getContext returns the shared wrapper, inflaters
 * are re-wrapped, and the default ViewModel factory is routed through Hilt.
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

public abstract class Hilt_StartRecordingSettingsFragment extends Fragment implements GeneratedComponentManager<Object> {
    /**
     * Volatile because getComponentManager reads it outside the lock.
     */
    private volatile FragmentComponentManager componentManager;
    private final Object componentLock = new Object();
    /**
     * Kept for the fragment's lifetime once created; onAttach(Activity) compares its activity with
     * the new one.
     */
    private ContextWrapper contextWrapper;
    /**
     * Taken from the host context when the wrapper is built, and used only by getContext.
     */
    private boolean disableGetContextFix;
    private boolean injected = false;

    /**
     * The null check keeps the wrapper and flag from being rebuilt on later attaches.
     */
    private void initContextWrapper() {
        if (contextWrapper == null) {
            contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    public final FragmentComponentManager getComponentManager() {
        // Double-checked: the second test under the lock stops two threads from each creating a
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
            // The flag is set first, so repeated attaches skip field injection.
            injected = true;
            ((StartRecordingSettingsFragmentComponent) generatedComponent()).injectStartRecordingSettingsFragment((StartRecordingSettingsFragment) UnsafeCasts.<StartRecordingSettingsFragment>unsafeCast(this));
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper wrappedContext = contextWrapper;

        boolean checkState;
        // A first attach has no wrapper yet and passes; later attaches must come from the
        // wrapper's own activity.
        if (wrappedContext != null && FragmentComponentManager.findActivity(wrappedContext) != activity) {
            checkState = false;
        } else {
            checkState = true;
        }

        // Throws when the fragment is reattached to a different activity, because its wrapper and
        // injections belong to the old one.
        Preconditions.checkState(checkState, "onAttach called multiple times with different Context! "
                + "Hilt Fragments should not be retained.");
        initContextWrapper();
        inject();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The Context overload only wraps and injects; the activity check lives in the Activity
        // overload.
        initContextWrapper();
        inject();
    }

    @Override
    public Context getContext() {
        // Null when detached, unless disableGetContextFix was recorded as true.
        if (super.getContext() == null && !disableGetContextFix) {
            return null;
        }
        initContextWrapper();
        return contextWrapper;
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Views inflated through this inflater see the Hilt-aware context rather than the plain
        // host context.
        Context contextWrapper = FragmentComponentManager.createContextWrapper(inflater, this);
        return inflater.cloneInContext(contextWrapper);
    }

    @Override
    public final Object generatedComponent() {
        // The first call creates the manager and its component.
        return getComponentManager().generatedComponent();
    }

    Hilt_StartRecordingSettingsFragment() {
        super();
    }

    Hilt_StartRecordingSettingsFragment(int contentLayoutId) {
        // Hands the layout id to Fragment for inflation.
        super(contentLayoutId);
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Wraps the base factory, so Hilt view models resolve first and the default factory is
        // used otherwise.
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }
}
