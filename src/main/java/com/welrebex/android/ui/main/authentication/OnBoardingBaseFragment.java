/*
 * Fragment base for the onboarding screen that gives out a component-aware wrapper of its host
 * context, injects the subclass once on attach, and wraps the default ViewModel factory. Each
 * onAttach overload calls initContext and then injectIfNeeded. Injection obtains the component via
 * generatedComponent, backed by a FragmentComponentManager built lazily under a lock, and casts it
 * to OnBoardingInjector. Both getContext and onGetLayoutInflater return wrappers, so callers and
 * inflated views see the wrapped context instead of the raw one.
 */
package com.welrebex.android.ui.main.authentication;

import authinjectors.OnBoardingInjector;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

public abstract class OnBoardingBaseFragment extends Fragment implements GeneratedComponentManager<Object>
{
    private ContextWrapper contextWrapper;
    /**
     * Set from the base context on the first initContext call. When true, getContext returns the
     * saved wrapper even while the fragment is detached.
     */
    private boolean disableGetContextFix;
    private volatile FragmentComponentManager componentManager;
    private final Object lock = new Object();
    private boolean injected = false;

    /**
     * Forwarded to the Fragment constructor so the default onCreateView inflates this layout.
     */
    OnBoardingBaseFragment(int layoutId)
    {
        super(layoutId);
    }

    private void initContext()
    {
        // The wrapper and disableGetContextFix are set only on the first call. Later calls keep both
        // even if the base context changes.
        if (contextWrapper == null)
        {
            contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public Context getContext()
    {
        // Hand out the component-aware wrapper instead of the raw context
        if (super.getContext() == null && !disableGetContextFix)
        {
            return null;
        }
        initContext();
        return contextWrapper;
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        ContextWrapper wrappedContext = contextWrapper;
        // The wrapper is read before initContext, which never replaces it, so attaching to a
        // different activity a second time fails here. A first attach has a null wrapper and
        // passes.
        Preconditions.checkState(wrappedContext == null || FragmentComponentManager.findActivity(wrappedContext) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initContext();
        injectIfNeeded();
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // Calling these again is harmless, since both become no-ops after their first run.
        initContext();
        injectIfNeeded();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState)
    {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Views inflated by the clone see a wrapper around this fragment as their context.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    @Override
    public final Object generatedComponent()
    {
        return getComponentManager().generatedComponent();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory()
    {
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    public final FragmentComponentManager getComponentManager()
    {
        if (componentManager == null)
        {
            synchronized (lock)
            {
                // The repeated check under the lock keeps two threads that both saw null from
                // creating two managers.
                if (componentManager == null)
                {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    protected FragmentComponentManager createComponentManager()
    {
        return new FragmentComponentManager(this);
    }

    protected void injectIfNeeded()
    {
        if (!injected)
        {
            // Set ahead of inject, so later calls skip injection even if inject threw.
            injected = true;

            ((OnBoardingInjector) generatedComponent()).inject(UnsafeCasts.unsafeCast(this));
        }
    }
}
