package app.di2;

import app.notifications.PreferencesHelper;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import okhttp3.Authenticator;

public abstract class ServiceBinderModule implements Factory {

    /**
     * Two Provider arguments share a type, so their order must be kept.
     */
    public static Authenticator provideServiceBinder(Provider sessionModule, Provider trackStoreModule,
    PreferencesHelper preferencesModule) {
        return Preconditions.checkNotNullFromProvides(ApiNetworkModule.INSTANCE.provideAuthenticator(sessionModule, trackStoreModule, preferencesModule));
    }
}
