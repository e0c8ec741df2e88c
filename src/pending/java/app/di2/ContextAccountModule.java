package app.di2;

import android.content.Context;

public abstract class ContextAccountModule implements t6.e_2 {
  /**
   * Both the Context and the o8.z_2 client go to NetworkModule.provideImageLoader.
   */
  public static Q0.g_2 provideAccount(Context context, o8.z_2 httpClient) {
    return t6.d_2.d(NetworkModule.instance.provideImageLoader(context, httpClient));
  }
}
