/*
 * Builds an OkHttpClient through NetworkModule from a logging interceptor and a request
 * Interceptor.
 */
package app.di2;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public abstract class RequestModule implements Factory {
  /**
   * Argument order matters: the HttpLoggingInterceptor comes before the Interceptor in provideOkHttpClient.
   */
  public static OkHttpClient provideRequest(HttpLoggingInterceptor httpLoggingInterceptor,
      Interceptor requestInterceptor) {
    // A null client from NetworkModule throws here instead of being injected.
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideOkHttpClient(httpLoggingInterceptor, requestInterceptor));
  }
}
