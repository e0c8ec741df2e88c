/*
 * Activity base that injects its subclass's members once, when the activity context first becomes
 * available, and ties saved-state handling to the activity lifecycle. The constructor registers
 * the listener. Injection goes through generatedComponent, which uses the lazily built
 * ActivityComponentManager, and casts the result to MainActivityInjector. onCreate takes the
 * SavedStateHandleHolder from that manager and onDestroy clears it. ViewModels get a factory that
 * wraps the default one.
 */
package com.welrebex.android.ui.main;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import activityinjectors.MainActivityInjector;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.internal.GeneratedComponentManager;
import androidx.activity.contextaware.OnContextAvailableListener;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

public abstract class BaseActivity extends AppCompatActivity implements GeneratedComponentManager<Object>
{
    private SavedStateHandleHolder tracker;
    /**
     * Volatile so the double-checked read in getComponentManager sees a fully built manager.
     */
    private volatile ActivityComponentManager componentManager;
    private final Object lock = new Object();
    private boolean injected = false;

    /**
     * Registering in the constructor ensures the listener exists before the context becomes
     * available.
     */
    BaseActivity()
    {
        registerInjectionListener();
    }

    private void registerInjectionListener()
    {
        // Inject as soon as the activity's context becomes available
        addOnContextAvailableListener(new OnContextAvailableListener()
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
        // Without an application that implements GeneratedComponentManager, tracker stays null and
        // onDestroy skips clearing it.
        if (getApplication() instanceof GeneratedComponentManager)
        {
            tracker = getComponentManager().getSavedStateHandleHolder();
            if (tracker.isInvalid())
                tracker.setExtras(getDefaultViewModelCreationExtras());
        }
    }

    @Override
    public final Object generatedComponent()
    {
        return getComponentManager().generatedComponent();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory()
    {
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());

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
            tracker.clear();
        }
    }

    public final ActivityComponentManager getComponentManager()
    {
        if (componentManager == null)
        {
            // The second null check inside the lock stops two threads that both saw null from
            // building two managers.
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
            // The flag is set before inject runs, so a repeat call, or one made after inject
            // threw, does nothing.
            injected = true;
            ((MainActivityInjector) generatedComponent()).inject(UnsafeCasts.unsafeCast(this));
        }
    }
}
