/*
 * Connects a plain AndroidX fragment to Hilt so its members are injected on attach. Both attach
 * overloads create, once, a cached context wrapper bound to this fragment and then call inject,
 * which fetches the component from a FragmentComponentManager created on demand and applies the
 * feedback injector at most once. getContext returns the cached wrapper, and the layout inflater
 * is cloned onto a fragment-bound wrapper, so lookups and views resolve against this fragment's
 * component. ViewModel creation goes through Hilt's fragment factory around the superclass
 * default.
 */
package com.welrebex.android.ui.main.map;

import app.recording.RecordingFeedbackFragmentInjector;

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

public abstract class RecordingFeedbackFragmentBase extends Fragment implements GeneratedComponentManager<Object> {

    /**
     * Built from the host context on first attach and kept; onAttach(Activity) compares a new
     * activity against it.
     */
    private ContextWrapper componentContext;
    /**
     * Captured at the same moment as the wrapper, so it is false beforehand.
     */
    private boolean disableGetContextFix;
    /**
     * Volatile so double-checked creation hands other threads a fully built manager.
     */
    private volatile FragmentComponentManager componentManager;
    private final Object componentManagerLock = new Object();
    /**
     * Ensures the injector runs at most once per instance.
     */
    private boolean injected = false;

    /**
     * Package-private; passes the layout id to Fragment's layout constructor.
     */
    RecordingFeedbackFragmentBase(@LayoutRes int contentLayoutId) {
        super(contentLayoutId);
    }

    /**
     * After the first call, neither the wrapper nor the flag is rebuilt, even if the host context
     * changes.
     */
    private void initializeComponentContext() {
        if (componentContext == null) {
            componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public Context getContext() {
        // Null before attach unless disableGetContextFix is true; after that the cached wrapper is
        // returned even without a host context.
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
        // Throws IllegalStateException when the fragment, already wrapped, attaches to a different
        // activity; the first attach always passes.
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
        // If the Activity overload has already injected, this call returns without doing anything.
        inject();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Inflated views get a fragment-bound wrapper so they can use this fragment's component.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    @Override
    public final Object generatedComponent() {
        // Brings the component manager into existence on first call.
        return getComponentManager().generatedComponent();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Hilt's fragment factory wraps the superclass default so ViewModels can receive
        // dependencies.
        return DefaultViewModelFactories.getFragmentFactory(
                this, super.getDefaultViewModelProviderFactory());
    }

    public final FragmentComponentManager getComponentManager() {
        if (componentManager == null) {
            // Locking happens only while the manager is null; the second check keeps two threads
            // from both creating one.
            synchronized (componentManagerLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    /**
     * Overridable hook, reached at most once from getComponentManager.
     */
    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    protected void inject() {
        if (!injected) {
            // The flag is set first so a reentrant call is ignored; the cast throws
            // ClassCastException if the component does not implement the feedback injector.
            injected = true;
            ((RecordingFeedbackFragmentInjector) generatedComponent()).injectRecordingFeedbackFragment(
                    UnsafeCasts.unsafeCast(this)
            );
        }
    }

}
