/*
 * Wires a plain AndroidX fragment into Hilt so its members are injected from a per-fragment
 * component. On attach it creates, once, a context wrapper tied to this fragment and then calls
 * inject, which gets the component from a lazily created FragmentComponentManager and passes this
 * fragment to the success-screen injector at most once. getContext returns the cached wrapper, and
 * onGetLayoutInflater clones the inflater onto a fragment-bound wrapper, so context lookups and
 * views reach this fragment's component. ViewModels are produced by Hilt's fragment factory
 * wrapping the superclass default.
 */
package com.welrebex.android.ui.main.map;

import app.recording.SaveRecordingSuccessFragmentInjector;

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

public abstract class SaveRecordingSuccessFragmentBase extends Fragment implements GeneratedComponentManager<Object> {

    /**
     * Created from the host context on first attach and retained; the reattach check in
     * onAttach(Activity) relies on it.
     */
    private ContextWrapper componentContext;
    /**
     * Read only when the wrapper is created, so it is false until the first attach.
     */
    private boolean disableGetContextFix;
    /**
     * Volatile so the manager created in the double-checked block is safely visible across
     * threads.
     */
    private volatile FragmentComponentManager componentManager;
    private final Object componentManagerLock = new Object();
    /**
     * Keeps a repeated attach from injecting a second time.
     */
    private boolean injected = false;

    /**
     * Only forwards the layout id; being package-private, it limits subclasses to this package.
     */
    SaveRecordingSuccessFragmentBase(@LayoutRes int contentLayoutId) {
        super(contentLayoutId);
    }

    /**
     * Runs its body only while no wrapper exists, so the first host context and flag are kept.
     */
    private void initializeComponentContext() {
        if (componentContext == null) {
            componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public Context getContext() {
        // Returns null before attach unless disableGetContextFix is true; once true, the wrapper is
        // returned even when the host context is null.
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
        // Throws IllegalStateException if a wrapper built for one activity is reattached to
        // another; on the first attach no wrapper exists, so it passes.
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
        // Does nothing extra when the Activity overload already injected during this attach.
        inject();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Views inflated here get a wrapper bound to this fragment, giving them its component.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    @Override
    public final Object generatedComponent() {
        // Lazily creates the manager, then returns its component.
        return getComponentManager().generatedComponent();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Wraps the superclass default factory with Hilt's fragment factory so ViewModels can be
        // injected.
        return DefaultViewModelFactories.getFragmentFactory(
                this, super.getDefaultViewModelProviderFactory());
    }

    public final FragmentComponentManager getComponentManager() {
        if (componentManager == null) {
            // Enters the lock only while the manager is null; the inner check stops a race from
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
     * Subclasses may override it; getComponentManager calls it at most once per instance.
     */
    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    protected void inject() {
        if (!injected) {
            // Flag before injection means a nested call returns at once; the cast throws
            // ClassCastException if the component lacks the success-screen injector.
            injected = true;
            ((SaveRecordingSuccessFragmentInjector) generatedComponent()).injectSaveRecordingSuccessFragment(
                    UnsafeCasts.unsafeCast(this)
            );
        }
    }

}
