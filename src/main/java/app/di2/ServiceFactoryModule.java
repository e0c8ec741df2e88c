/*
 * Builds the full OkHttpClient from a Cache, an Authenticator, a request Interceptor and a logging
 * interceptor, supplied by AppStoreModule, ServiceBinderModule, CrashAwareModule and
 * LoggingInterceptorModule.
 */
package app.di2;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import okhttp3.Authenticator;
import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public abstract class ServiceFactoryModule implements Factory {
  public static OkHttpClient provideServiceFactory(Cache cache,
      Authenticator authenticator, Interceptor requestInterceptor,
      HttpLoggingInterceptor httpLoggingInterceptor) {
    // Arguments follow provideOkHttpClient's order; a null client throws.
    return Preconditions.checkNotNullFromProvides(ApiNetworkModule.INSTANCE.provideOkHttpClient(cache, authenticator, requestInterceptor,
        httpLoggingInterceptor));
  }
}
