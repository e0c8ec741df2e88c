/*
 * Gives a bottom-sheet fragment its own Hilt fragment component and injects its members when it
 * attaches. Both onAttach overloads build and cache a context wrapper tied to this fragment, then
 * call inject, which pulls the component from a lazily created FragmentComponentManager at most
 * once per instance. getContext and onGetLayoutInflater hand out wrappers so lookups and inflated
 * views resolve against this fragment's component. Until attach has built the wrapper, getContext
 * yields null.
 */
package com.welrebex.android.ui.main.authentication.dialog;

import yb.RecoverPasswordDialog_GeneratedInjector;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.LayoutRes;
import androidx.lifecycle.ViewModelProvider;

import app.ui.settings.BaseBottomSheetFragment;

import dagger.hilt.android.flags.FragmentGetContextFix;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;


import dagger.hilt.android.internal.managers.FragmentComponentManager;

import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;

public abstract class RecoverPasswordDialogBase extends BaseBottomSheetFragment implements GeneratedComponentManager<Object> {

    /**
     * Wrapper around the host context, built on the first attach and reused afterwards;
     * onAttach(Activity) checks a reattach against it.
     */
    private ContextWrapper componentContext;
    /**
     * Read from the host context at the moment the wrapper is built, so it stays false until then.
     */
    private boolean disableGetContextFix;
    /**
     * Volatile so a manager published by one thread is seen fully built by others in the
     * double-checked lock below.
     */
    private volatile FragmentComponentManager componentManager;
    private final Object componentManagerLock = new Object();
    /**
     * Set before injection starts so a second attach or a second overload call does not inject
     * again.
     */
    private boolean injected = false;

    /**
     * Package-private, so only subclasses in this package can extend it; the layout id goes
     * straight to the superclass.
     */
    RecoverPasswordDialogBase(@LayoutRes int contentLayoutId) {
        super(contentLayoutId);
    }

    /**
     * Does nothing once a wrapper exists, so later calls keep the first host context even if
     * super.getContext() changes.
     */
    private void initializeComponentContext() {
        if (componentContext == null) {
            componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public Context getContext() {
        // Returns null before attach unless disableGetContextFix was set; once it is true, the
        // wrapper is returned even after the host context is gone.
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
        // Throws IllegalStateException when a wrapper already exists for another activity:
        // attached first to activity A, the cached wrapper finds A, so attaching to B fails.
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
        // A no-op if the Activity overload already injected during this attach.
        inject();
    }

    public final FragmentComponentManager getComponentManager() {
        if (componentManager == null) {
            // The lock is only taken while no manager exists, and the second check keeps two
            // racing threads from each creating one.
            synchronized (componentManagerLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    /**
     * Subclasses may override this to supply another manager; getComponentManager calls it at most
     * once per instance.
     */
    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Clones the inflater with a fragment-bound wrapper so views inflated here see this
        // fragment's component.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    protected void inject() {
        if (!injected){
            // The flag is set before the call, so a reentrant inject returns at once; the cast
            // throws ClassCastException if the component lacks the injector interface.
            injected = true;
            ((RecoverPasswordDialog_GeneratedInjector) generatedComponent()).injectRecoverPasswordDialog(
                    UnsafeCasts.unsafeCast(this)
            );
        }
    }

    /**
     * Creates the component manager on first use if no earlier call has.
     */
    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    /**
     * Routes ViewModel creation through Hilt's fragment factory, passing the superclass default in
     * as the delegate it wraps.
     */
    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getFragmentFactory(
                this, super.getDefaultViewModelProviderFactory());
    }

}
