/*
 * Provides the unauthenticated OkHttpClient from ApiNetworkModule.
 */
package app.di2;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import okhttp3.Authenticator;
import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public abstract class ServiceModule implements Factory {
  /**
   * Takes only the HttpLoggingInterceptor; ServiceFactoryModule's client also takes Cache, Authenticator and Interceptor.
   */
  public static OkHttpClient provideService(HttpLoggingInterceptor httpLoggingInterceptor) {
    // No Cache, Authenticator or request Interceptor is passed in, only the logging interceptor; a
    // null client throws.
    return Preconditions.checkNotNullFromProvides(ApiNetworkModule.INSTANCE.provideUnauthenticatedClient(httpLoggingInterceptor));
  }
}
