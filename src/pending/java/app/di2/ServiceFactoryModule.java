package app.di2;

public abstract class ServiceFactoryModule implements t6.e_2 {
  /**
   * Four inputs go to provideOkHttpClient in this order: cache, authenticator, interceptor,
   * logger.
   */
  public static o8.z_2 provideServiceFactory(o8.c_2 mapIntentCache,
      o8.b_2 oRAuthenticator, o8.w_2 trackingApiRoute,
      C8.a_2 loggerConfig) {
    return t6.d_2.d(NetworkModule2.INSTANCE.provideOkHttpClient(mapIntentCache, oRAuthenticator, trackingApiRoute,
        loggerConfig));
  }
}
