package app.di2;

public abstract class DataStoreModule implements t6.e_2 {
  /**
   * provideRetrofit combines the client with three factories, in this exact argument order.
   */
  public static T8.D_2 provideDataStore(
      o8.z_2 container, U8.g_2 jsonAdapterFactoryModule,
      T8.i_2.a_2 nullOrEmptyConverterFactory,
      V8.a_2 gsonConverterFactory) {
    return t6.d_2.d(NetworkModule2.INSTANCE.provideRetrofit(container, jsonAdapterFactoryModule,
        nullOrEmptyConverterFactory, gsonConverterFactory));
  }
}
