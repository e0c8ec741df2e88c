package app.di2;

public abstract class RequestModule implements t6.e_2 {
  /**
   * Argument order matters: the C8.a_2 comes before the o8.w_2 in provideOkHttpClient.
   */
  public static o8.z_2 provideRequest(C8.a_2 sessionModule,
      o8.w_2 crashAwareModule) {
    return t6.d_2.d(NetworkModule.instance.provideOkHttpClient(sessionModule, crashAwareModule));
  }
}
