/*
 * Builds the app-wide Dagger singleton component through Hilt's ApplicationComponentManager, with
 * this Application as its context, then casts it to AppComponents.SingletonC to inject the
 * WelreBexApplication subclass.
 */
package resources;

import android.app.Application;

import androidx.annotation.CallSuper;

import app.di.AppComponents;
import app.di.DaggerAppComponents_SingletonC;

import com.welrebex.android.WelreBexApplication;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

/**
 * The application's Hilt base: holds the singleton component and injects WelreBexApplication's
 * members once, before its onCreate body runs.
 */
public abstract class DialogState extends Application implements GeneratedComponentManager<Object> {
    /**
     * Set before injecting, so a repeated onCreate call does not inject again.
     */
    private boolean injected = false;

    /**
     * The builder runs when generatedComponent is first called; the manager keeps the result, so
     * later calls share one component.
     */
    private final ApplicationComponentManager componentManager = new ApplicationComponentManager(
            () -> DaggerAppComponents_SingletonC.builder()
                    .applicationContextModule(new ApplicationContextModule(DialogState.this))
                    .build());

    @Override
    public final Object generatedComponent() {
        return componentManager.generatedComponent();
    }

    @CallSuper
    @Override
    public void onCreate() {
        // Injection comes before super.onCreate, so the subclass's fields are set by the time its
        // own onCreate body continues past the super call.
        if (!injected) {
            injected = true;
            ((AppComponents.SingletonC) generatedComponent()).injectWelreBexApplication(UnsafeCasts.<WelreBexApplication>unsafeCast(this));
        }
        super.onCreate();
    }
}
