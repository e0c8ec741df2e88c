package com.welrebex.android.ui.main.authentication.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.LayoutRes;
import androidx.lifecycle.ViewModelProvider;

import app.ui.settings.BaseBottomSheetFragment;

import contextfix.ContextChecker;

import viewmodelfactory.LifecycleContextHelper;

import authentication.RecoverPasswordDialogInjector;

import componentmanager.ComponentManager;

import components.ComponentHelper;
import components.GeneratedComponentHolder;
import components.PreconditionChecks;

public abstract class RecoverPasswordDialogBase extends BaseBottomSheetFragment implements GeneratedComponentHolder {

    private ContextWrapper componentContext;
    private boolean disableGetContext;
    /**
     * Volatile so the unlocked first read in getComponentManager never sees a half-built manager.
     */
    private volatile ComponentManager componentManager;
    private final Object componentManagerLock = new Object();
    private boolean injected = false;

    /**
     * Package-private, so only subclasses in this package can extend it.
     */
    RecoverPasswordDialogBase(@LayoutRes int contentLayoutId) {
        super(contentLayoutId);
    }

    private void initializeComponentContext() {
        // Built once and never cleared, so the wrapper keeps the first host context for the
        // fragment's whole lifetime.
        if (componentContext == null) {
            componentContext = ComponentManager.createContextWrapper(super.getContext(), this);
            disableGetContext = ContextChecker.hasHiltContext(super.getContext());
        }
    }

    @Override
    public Context getContext() {
        // Returns null before attach unless disableGetContext was set; once it is true, the
        // wrapper is returned even after the host context is gone.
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
        // Runs before initializeComponentContext because the wrapper is never null afterwards; a
        // reattach to a different Activity fails here.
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

    public final ComponentManager getComponentManager() {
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

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Views inflated here get the component context instead of the plain host one.
        return inflater.cloneInContext(ComponentManager.createLayoutInflaterContext(inflater, this));
    }

    protected void inject() {
        if (!injected){
            // Set before injecting, so both onAttach overloads and any reattach inject only once.
            injected = true;
            ((RecoverPasswordDialogInjector) generatedComponent()).injectRecoverPasswordDialog(
                    ComponentHelper.cast(this)
            );
        }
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

}
