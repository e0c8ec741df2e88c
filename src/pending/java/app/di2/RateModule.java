package app.di2;

public abstract class RateModule implements t6.e_2 {
  /**
   * Supplies the U8.g_2 that DataStoreModule passes second to provideRetrofit.
   */
  public static U8.g_2 provideRate() {
    return t6.d_2.d(NetworkModule2.INSTANCE.provideRxJava3CallAdapterFactory());
  }
}
