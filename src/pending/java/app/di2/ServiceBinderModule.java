package app.di2;

import app.notifications.PreferencesHelper;

public abstract class ServiceBinderModule implements t6.e_2 {

    /**
     * Two i6.a_2 arguments share a type, so their order must be kept.
     */
    public static o8.b_2 provideServiceBinder(i6.a_2 sessionModule, i6.a_2 trackStoreModule,
    PreferencesHelper preferencesModule) {
        return t6.d_2.d(NetworkModule2.INSTANCE.provideAuthenticator(sessionModule, trackStoreModule, preferencesModule));
    }
}
