package com.welrebex.android.ui.main.authentication;

import authinjectors.OnBoardingInjector;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.m0_2;

import componentmanagers.ComponentContextManager;
import components.ComponentHelper;
import components.GeneratedComponentHolder;
import components.PreconditionChecks;
import fragmentcontext.ContextChecker;
import viewmodelfactories.LifecycleContextHelper;

/**
 * Base fragment whose members are injected once, and whose M() hands out a component-aware wrapper
 * instead of the base context.
 */
public abstract class OnBoardingBaseFragment extends Fragment implements GeneratedComponentHolder
{
    private ContextWrapper contextWrapper;
    private boolean hasHiltContext;
    private volatile ComponentContextManager componentManager;
    private final Object lock = new Object();
    private boolean injected = false;

    OnBoardingBaseFragment(int layoutId)
    {
        super(layoutId);
    }

    private void initContext()
    {
        // The wrapper and hasHiltContext are set only on the first call. Later calls keep both
        // even if the base context changes.
        if (contextWrapper == null)
        {
            contextWrapper = ComponentContextManager.create(super.M(), this);
            hasHiltContext = ContextChecker.isHiltContext(super.M());
        }
    }

    @Override
    public Context M()
    {
        // Hand out the component-aware wrapper instead of the raw context
        if (super.M() == null && !hasHiltContext)
        {
            // Reached only when there is no base context and no Hilt context was recorded.
            // Otherwise the earlier wrapper is returned.
            return null;
        }
        initContext();
        return contextWrapper;
    }

    @Override
    public void M0(Activity activity)
    {
        super.M0(activity);
        ContextWrapper wrappedContext = contextWrapper;
        // This passes while no wrapper exists. After that, M0 must receive the activity the
        // wrapper was built on.
        PreconditionChecks.checkState(wrappedContext == null || ComponentContextManager.unwrapActivity(wrappedContext) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initContext();
        injectIfNeeded();
    }

    @Override
    public void N0(Context context)
    {
        super.N0(context);
        initContext();
        injectIfNeeded();
    }

    @Override
    public LayoutInflater Z0(Bundle savedInstanceState)
    {
        LayoutInflater inflater = super.Z0(savedInstanceState);
        // Inflated views get a clone bound to a component-aware context, not the original.
        return inflater.cloneInContext(ComponentContextManager.createInflaterContext(inflater, this));
    }

    @Override
    public final Object generatedComponent()
    {
        return getComponentManager().generatedComponent();
    }

    @Override
    public m0_2.b_2 j()
    {
        return LifecycleContextHelper.createFragmentFactory(this, super.j());
    }

    public final ComponentContextManager getComponentManager()
    {
        if (componentManager == null)
        {
            // Double-checked locking. Because componentManager is volatile, other threads never
            // see a half-built instance.
            synchronized (lock)
            {
                if (componentManager == null)
                {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    protected ComponentContextManager createComponentManager()
    {
        return new ComponentContextManager(this);
    }

    protected void injectIfNeeded()
    {
        if (!injected)
        {
            // Set first, so injection runs once even though both M0 and N0 call this.
            injected = true;

            ((OnBoardingInjector) generatedComponent()).inject(ComponentHelper.unsafeCast(this));
        }
    }
}
