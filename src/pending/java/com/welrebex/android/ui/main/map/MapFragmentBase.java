package com.welrebex.android.ui.main.map;

import app.recording.MapFragmentInjector;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.LayoutRes;
import androidx.lifecycle.ViewModelProvider;

import com.welrebex.android.ui.base.fragment.BaseLocationMapFragment;

import contextfix.ContextChecker;

import viewmodelfactory.LifecycleContextHelper;

import componentmanager.ComponentManager;

import components.ComponentHelper;
import components.GeneratedComponentHolder;
import components.PreconditionChecks;

public abstract class MapFragmentBase extends BaseLocationMapFragment implements GeneratedComponentHolder {

    private ContextWrapper componentContext;
    private boolean disableGetContext;
    private volatile ComponentManager componentManager;
    private final Object componentManagerLock = new Object();
    private boolean injected = false;

    /**
     * Package-private, so subclasses must share this package.
     */
    MapFragmentBase(@LayoutRes int contentLayoutId) {
        super(contentLayoutId);
    }

    private void initializeComponentContext() {
        // Runs once; the wrapper keeps its first base context for good.
        if (componentContext == null) {
            componentContext = ComponentManager.createContextWrapper(super.getContext(), this);
            disableGetContext = ContextChecker.hasHiltContext(super.getContext());
        }
    }

    @Override
    public Context getContext() {
        // Null before attach unless disableGetContext is true; once true, the cached wrapper is
        // returned even with no host context.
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
        // Placed before initializeComponentContext, after which the wrapper always exists;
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
        // Views inflated by this fragment get the component context.
        return inflater.cloneInContext(ComponentManager.createLayoutInflaterContext(inflater, this));
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    public final ComponentManager getComponentManager() {
        // Lazy, locked creation makes one manager per instance; volatile guards the unlocked read.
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
        // Subclass hook; invoked at most once.
        return new ComponentManager(this);
    }

    protected void inject() {
        if (!injected) {
            // Set before the call so injection runs once across both onAttach overloads and
            // reattaches.
            injected = true;
            ((MapFragmentInjector) generatedComponent()).injectMapFragment(
                    ComponentHelper.cast(this)
            );
        }
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return LifecycleContextHelper.wrapFactory(this, super.getDefaultViewModelProviderFactory());
    }

}
