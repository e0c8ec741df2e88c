package com.welrebex.android.ui.main;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.c_2;
import androidx.lifecycle.m0_2;

import activityinjectors.MainActivityInjector;
import componentmanagers.ActivityComponentManager;
import componentmanagers.ComponentTracker;
import components.ComponentHelper;
import components.GeneratedComponentHolder;
import components.GeneratedComponentManager;
import contextlisteners.ContextAvailableListener;
import viewmodelfactories.LifecycleContextHelper;

/**
 * Base activity whose members are injected once, from the context-available listener. It holds a
 * tracker only while the application is a GeneratedComponentManager.
 */
public abstract class BaseActivity extends c_2 implements GeneratedComponentHolder
{
    private ComponentTracker tracker;
    private volatile ActivityComponentManager componentManager;
    private final Object lock = new Object();
    private boolean injected = false;

    BaseActivity()
    {
        // Registered from the constructor so the listener is in place before any context becomes
        // available.
        registerInjectionListener();
    }

    private void registerInjectionListener()
    {
        // Inject as soon as the activity's context becomes available
        E(new ContextAvailableListener()
        {
            @Override
            public void onContextAvailable(Context context)
            {
                injectIfNeeded();
            }
        });
    }

    private void initTracker()
    {
        // Otherwise tracker stays null, and onDestroy skips the release.
        if (getApplication() instanceof GeneratedComponentManager)
        {
            tracker = getComponentManager().getTracker();
            if (tracker.isTracking())
                tracker.track(k());
        }
    }

    @Override
    public final Object generatedComponent()
    {
        return getComponentManager().generatedComponent();
    }

    @Override
    public m0_2.b_2 j()
    {
        return LifecycleContextHelper.createActivityFactory(this, super.j());

    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        initTracker();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (tracker != null)
        {
            tracker.release();
        }
    }

    public final ActivityComponentManager getComponentManager()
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

    protected ActivityComponentManager createComponentManager()
    {
        return new ActivityComponentManager(this);
    }

    protected void injectIfNeeded()
    {
        if (!injected)
        {
            // Set before injecting so that repeated calls are skipped.
            injected = true;
            ((MainActivityInjector) generatedComponent()).inject(ComponentHelper.unsafeCast(this));
        }
    }
}
