/*
 * Hooks a plain AndroidX fragment into Hilt so its members are injected when it attaches. On
 * attach it creates, once, a context wrapper bound to this fragment, then calls inject, which asks
 * a lazily built FragmentComponentManager for the component and hands this fragment to the
 * onboarding injector a single time. The same wrapper backs getContext and the cloned layout
 * inflater, so both see this fragment's component. ViewModel creation goes through Hilt's fragment
 * factory wrapping the superclass default.
 */
package com.welrebex.android.ui.main.createroute;

import app.route.ui.CreateRouteOnBoardingFragmentInjector;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.LayoutRes;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.flags.FragmentGetContextFix;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;

public abstract class CreateRouteOnBoardingFragmentBase extends Fragment implements GeneratedComponentManager<Object> {

    /**
     * Cached host-context wrapper, set on first attach and never replaced; also the reference for
     * the reattach check.
     */
    private ContextWrapper componentContext;
    /**
     * Captured together with the wrapper, so it is false until the first attach.
     */
    private boolean disableGetContextFix;
    /**
     * Volatile to make the double-checked lazy creation publish a fully constructed manager.
     */
    private volatile FragmentComponentManager componentManager;
    private final Object componentManagerLock = new Object();
    /**
     * Once true, inject does nothing, covering attach running more than once.
     */
    private boolean injected = false;

    /**
     * The layout id is passed to Fragment's layout constructor; package-private limits subclasses
     * to this package.
     */
    CreateRouteOnBoardingFragmentBase(@LayoutRes int contentLayoutId) {
        super(contentLayoutId);
    }

    /**
     * Idempotent: after the first call both the wrapper and the flag stay as first computed.
     */
    private void initializeComponentContext() {
        if (componentContext == null) {
            componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public Context getContext() {
        // Before attach this returns null unless disableGetContextFix is true; after that it keeps
        // returning the cached wrapper.
        if (super.getContext() == null && !disableGetContextFix) {
            return null;
        }
        initializeComponentContext();
        return componentContext;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper wrappedContext = componentContext;
        // Rejects a second attach to a different activity with IllegalStateException; on the first
        // attach the wrapper is null, so the check passes.
        Preconditions.checkState(
                wrappedContext == null || FragmentComponentManager.findActivity(wrappedContext) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should"
                        + " not be retained.");
        initializeComponentContext();
        inject();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initializeComponentContext();
        // Safe to reach after the Activity overload has injected, because inject returns early.
        inject();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Clones the inflater onto a fragment-bound wrapper so inflated views get this fragment's
        // component.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    @Override
    public final Object generatedComponent() {
        // Triggers creation of the component manager if it does not exist yet.
        return getComponentManager().generatedComponent();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Hilt's fragment factory wraps the superclass default so injected ViewModels can be
        // created.
        return DefaultViewModelFactories.getFragmentFactory(
                this, super.getDefaultViewModelProviderFactory());
    }

    public final FragmentComponentManager getComponentManager() {
        if (componentManager == null) {
            // The lock is skipped once a manager exists; the inner check keeps racing threads from
            // creating two.
            synchronized (componentManagerLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    /**
     * May be overridden to provide a different manager; called at most once through
     * getComponentManager.
     */
    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    protected void inject() {
        if (!injected) {
            // Set first so re-entry cannot inject twice; the cast throws ClassCastException if the
            // component lacks the onboarding injector.
            injected = true;
            ((CreateRouteOnBoardingFragmentInjector) generatedComponent()).injectCreateRouteOnBoardingFragment(
                    UnsafeCasts.unsafeCast(this)
            );
        }
    }

}
