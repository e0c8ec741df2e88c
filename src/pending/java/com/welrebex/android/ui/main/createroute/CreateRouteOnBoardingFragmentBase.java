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

import contextfix.ContextChecker;

import viewmodelfactory.LifecycleContextHelper;

import componentmanager.ComponentManager;

import components.ComponentHelper;
import components.GeneratedComponentHolder;
import components.PreconditionChecks;

public abstract class CreateRouteOnBoardingFragmentBase extends Fragment implements GeneratedComponentHolder {

    private ContextWrapper componentContext;
    private boolean disableGetContext;
    private volatile ComponentManager componentManager;
    private final Object componentManagerLock = new Object();
    private boolean injected = false;

    /**
     * Package-private constructor limits subclasses to this package.
     */
    CreateRouteOnBoardingFragmentBase(@LayoutRes int contentLayoutId) {
        super(contentLayoutId);
    }

    private void initializeComponentContext() {
        // The wrapper is created once and never reset, so it always wraps the first host context.
        if (componentContext == null) {
            componentContext = ComponentManager.createContextWrapper(super.getContext(), this);
            disableGetContext = ContextChecker.hasHiltContext(super.getContext());
        }
    }

    @Override
    public Context getContext() {
        // Before attach this returns null unless disableGetContext is true; after that it keeps
        // returning the cached wrapper.
        if (super.getContext() == null && !disableGetContext) {
            return null;
        }
        initializeComponentContext();
        return componentContext;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper wrappedContext = componentContext;
        // Checked before initializeComponentContext, since afterwards the wrapper always exists;
        // attaching to a second Activity fails here.
        PreconditionChecks.checkState(
                wrappedContext == null || ComponentManager.getBaseContext(wrappedContext) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should"
                        + " not be retained.");
        initializeComponentContext();
        inject();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initializeComponentContext();
        inject();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Inflated views receive the component context, not the plain host context.
        return inflater.cloneInContext(ComponentManager.createLayoutInflaterContext(inflater, this));
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return LifecycleContextHelper.wrapFactory(
                this, super.getDefaultViewModelProviderFactory());
    }

    public final ComponentManager getComponentManager() {
        // The manager is created lazily under a private lock; volatile lets the unlocked read see
        // a complete instance.
        if (componentManager == null) {
            synchronized (componentManagerLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    protected ComponentManager createComponentManager() {
        return new ComponentManager(this);
    }

    protected void inject() {
        if (!injected) {
            // Set before the injector call, so repeated onAttach calls and both overloads inject
            // only once.
            injected = true;
            ((CreateRouteOnBoardingFragmentInjector) generatedComponent()).injectCreateRouteOnBoardingFragment(
                    ComponentHelper.cast(this)
            );
        }
    }

}
