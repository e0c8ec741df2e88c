package app.di2;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import okhttp3.logging.HttpLoggingInterceptor;

public abstract class LoggingInterceptorModule implements Factory {

    /**
     * RequestModule, ServiceModule and ServiceFactoryModule all take HttpLoggingInterceptor, the type returned
     * here.
     */
    public static HttpLoggingInterceptor provideLoggingInterceptor() {
        return Preconditions.checkNotNullFromProvides(ApiNetworkModule.INSTANCE.provideLoggingInterceptor());
    }
}
