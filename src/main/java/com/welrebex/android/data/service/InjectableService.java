/*
 * Abstract Android service base that injects its own dependencies through Hilt as it is created.
 * onCreate calls inject before the superclass setup. inject asks a ServiceComponentManager, built
 * lazily on first request, for its component and hands this instance to a
 * RecordingServiceComponent.
 */
package com.welrebex.android.data.service;

import android.app.Service;

import serviceinjection.RecordingServiceComponent;
import dagger.hilt.android.internal.managers.ServiceComponentManager;

import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.internal.GeneratedComponentManager;

public abstract class InjectableService extends Service implements GeneratedComponentManager<Object> {
    private final Object componentLock = new Object();
    /**
     * volatile works with the locked second null check in getComponentManager, so each instance
     * builds at most one manager and other threads see it fully constructed.
     */
    private volatile ServiceComponentManager componentManager;
    private boolean injected = false;

    InjectableService() {
    }

    public final ServiceComponentManager getComponentManager() {
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    protected ServiceComponentManager createComponentManager() {
        return new ServiceComponentManager(this);
    }

    protected void inject() {
        if (!injected) {
            // The flag is set before injecting, so any later call to inject does nothing.
            injected = true;
            ((RecordingServiceComponent)generatedComponent()).inject(UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    @Override
    public void onCreate() {
        inject();
        super.onCreate();
    }
}
