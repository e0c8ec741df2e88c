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
    public static Authenticator provideServiceBinder(Provider tokenRepository, Provider userRepository,
    PreferencesHelper preferencesHelper) {
        return Preconditions.checkNotNullFromProvides(ApiNetworkModule.INSTANCE.provideAuthenticator(tokenRepository, userRepository, preferencesHelper));
    }
}
