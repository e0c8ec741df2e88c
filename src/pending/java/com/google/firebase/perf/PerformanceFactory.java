/*
 * Dagger-style factory that holds seven providers. Each get() pulls one value from each provider,
 * casts it and builds a new e_2. The values keep one fixed order: app, analytics, installations,
 * secondary analytics, remote config, config and session manager. The constructor, newInstance and
 * provideFirebasePerformance all use that same order.
 */
package com.google.firebase.perf;

import com.google.firebase.perf.config.RemoteConfigManager;
import com.google.firebase.perf.session.SessionManager;

public final class PerformanceFactory implements t6.e_2 {
    /**
     * Providers are stored as given and queried only inside get(), so nothing is fetched at
     * construction.
     */
    private final x7.a_2 appProvider;
    private final x7.a_2 analyticsProvider;
    private final x7.a_2 installationsProvider;
    private final x7.a_2 secondaryAnalyticsProvider;
    private final x7.a_2 remoteConfigProvider;
    private final x7.a_2 configProvider;
    private final x7.a_2 sessionManagerProvider;

    public PerformanceFactory(x7.a_2 app,
            x7.a_2 analytics,
            x7.a_2 installations,
            x7.a_2 secondaryAnalytics,
            x7.a_2 remoteConfig,
            x7.a_2 config,
            x7.a_2 sessionManager) {
        this.appProvider = app;
        this.analyticsProvider = analytics;
        this.installationsProvider = installations;
        this.secondaryAnalyticsProvider = secondaryAnalytics;
        this.remoteConfigProvider = remoteConfig;
        this.configProvider = config;
        this.sessionManagerProvider = sessionManager;
    }

    /**
     * Static creator equal to the constructor, with the same argument order.
     */
    public static PerformanceFactory newInstance(x7.a_2 app,
            x7.a_2 analytics,
            x7.a_2 installations,
            x7.a_2 secondaryAnalytics,
            x7.a_2 remoteConfig,
            x7.a_2 config,
            x7.a_2 sessionManager) {
        return new PerformanceFactory(
                app, analytics, installations, secondaryAnalytics, remoteConfig, config, sessionManager);
    }

    /**
     * Builds a new e_2 from the given values on every call; nothing is cached.
     */
    public static e_2 provideFirebasePerformance(com.google.firebase.f_2 app,
            d4.b_2 analytics,
            e4.e_2 installations,
            d4.b_2 secondaryAnalytics,
            RemoteConfigManager remoteConfig,
            com.google.firebase.perf.config.a_2 config,
            SessionManager sessionManager) {
        e_2 firebasePerformance = new e_2(
                app, analytics, installations, secondaryAnalytics, remoteConfig, config, sessionManager);
        return firebasePerformance;
    }

    @Override
    public e_2 get() {
        // Each cast must match what its provider yields, or a ClassCastException follows.
        // Analytics and secondary analytics share the d4.b_2 type, so swapping them would still
        // compile.
        return provideFirebasePerformance(
                (com.google.firebase.f_2) appProvider.get(),
                (d4.b_2) analyticsProvider.get(),
                (e4.e_2) installationsProvider.get(),
                (d4.b_2) secondaryAnalyticsProvider.get(),
                (RemoteConfigManager) remoteConfigProvider.get(),
                (com.google.firebase.perf.config.a_2) configProvider.get(),
                (SessionManager) sessionManagerProvider.get());
    }
}
