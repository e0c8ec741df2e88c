/*
 * Sets up performance monitoring at startup. The config resolver first gets the application
 * context, and the app state monitor then starts watching activity lifecycles and registers a new
 * FirebasePerformanceInitializer for app cold start. Only when a startup time is given does the
 * app start trace register its own callbacks and post a runnable to the executor. Gauge collection
 * is set up last.
 */
package com.google.firebase.perf;

import android.content.Context;

import com.google.firebase.StartupTime;
import com.google.firebase.perf.metrics.AppStartTrace;
import com.google.firebase.perf.session.SessionManager;

import java.util.concurrent.Executor;

public class PerfInitializer {
    public PerfInitializer(final com.google.firebase.FirebaseApp app,
            StartupTime startup,
            Executor executor) {

        final Context context = app.getApplicationContext();
        com.google.firebase.perf.config.ConfigResolver configResolver = com.google.firebase.perf.config.ConfigResolver.getInstance();
        configResolver.setApplicationContext(context);

        com.google.firebase.perf.application.AppStateMonitor appStateMonitor = com.google.firebase.perf.application.AppStateMonitor.getInstance();
        appStateMonitor.registerActivityLifecycleCallbacks(context);

        com.google.firebase.perf.FirebasePerformanceInitializer firebasePerformance = new com.google.firebase.perf.FirebasePerformanceInitializer();
        appStateMonitor.registerForAppColdStart(firebasePerformance);

        // A null startup skips the app start trace entirely, and the executor is then never used.
        if (startup != null) {
            AppStartTrace appStartTrace = AppStartTrace.getInstance();
            appStartTrace.registerActivityLifecycleCallbacks(context);
            executor.execute(new AppStartTrace.StartFromBackgroundRunnable(appStartTrace));
        }

        SessionManager.getInstance().initializeGaugeCollection();
    }
}
