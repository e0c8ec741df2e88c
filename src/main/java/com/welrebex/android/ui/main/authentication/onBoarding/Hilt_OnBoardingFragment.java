/*
 * Hilt base for OnBoardingFragment that injects the fragment's dependencies when it attaches and
 * exposes the Hilt component. A FragmentComponentManager is created lazily and kept for the
 * instance. Both onAttach overloads first build a context wrapper and then inject through the
 * component, at most once per instance. getContext and onGetLayoutInflater hand out Hilt-wrapped
 * contexts, and view models get Hilt's default factory.
 */
package com.welrebex.android.ui.main.authentication.onBoarding;

import dagger.hilt.internal.GeneratedComponentManager;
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
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_OnBoardingFragment extends Fragment implements GeneratedComponentManager<Object> {
    Hilt_OnBoardingFragment() {
    }

    /**
     * @see Fragment#Fragment(int)
     */
    Hilt_OnBoardingFragment(int contentLayoutId) {
        super(contentLayoutId);
    }

    // Lazily get the ComponentManager when needed.
    private volatile FragmentComponentManager componentManagerInstance;
    /**
     * Monitor for the double-checked creation in componentManager.
     */
    private final Object componentManagerLock = new Object();

    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    /** Returns the component manager. */
    public final FragmentComponentManager componentManager() {
        // The volatile field is read without the lock, then checked again under it. Concurrent
        // first calls therefore build only one manager, and later calls skip locking.
        if (componentManagerInstance == null) {
            synchronized (componentManagerLock) {
                if (componentManagerInstance == null) {
                    componentManagerInstance = createComponentManager();
                }
            }
        }
        return componentManagerInstance;
    }

    @Override final public Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    /**
     * The injected flag turns the second onAttach overload's call into a no-op. The cast assumes
     * this instance is an OnBoardingFragment and that the component implements its generated
     * injector.
     */
    protected void injectOnce() {
        if (!injected) {
            injected = true;
            ((OnBoardingFragment_GeneratedInjector) generatedComponent()).inject((OnBoardingFragment) UnsafeCasts.unsafeCast(this));
        }
    }

    private ContextWrapper contextWrapper;

    private boolean disableGetContextFix;

    private void ensureContextWrapper() {
        if (contextWrapper == null) {
            // Built from the base context only once. Later calls keep the first wrapper and the
            // flag read from that same context.
            contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        final ContextWrapper wrapper = contextWrapper;
        // Passes on the first attach, when no wrapper exists yet, or when the existing wrapper
        // resolves to the same activity. A different activity fails the state check.
        Preconditions.checkState(wrapper == null
                        || FragmentComponentManager.findActivity(wrapper)
                        == activity,
                "onAttach called multiple times with different Context!"
                        + " Hilt Fragments should not be retained.");
        ensureContextWrapper();
        injectOnce();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        ensureContextWrapper();
        injectOnce();
    }

    @Override
    public Context getContext() {
        // With no base context, null is returned unless disableGetContextFix was set. Otherwise the
        // cached wrapper is returned.
        if (super.getContext() == null && !disableGetContextFix) {
            return null;
        }
        ensureContextWrapper();
        return contextWrapper;
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // The cloned inflater carries a Hilt wrapper, so views inflated through it see a
        // Hilt-wrapped context rather than the plain one.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Hilt's factory wraps the default factory from super for view models created for this
        // fragment.
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    private boolean injected = false;
}
