package app.di2;

import android.content.Context;
import coil.ImageLoader;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import okhttp3.OkHttpClient;

public abstract class ContextAccountModule implements Factory {
  /**
   * Both the Context and the OkHttpClient client go to NetworkModule.provideImageLoader.
   */
  public static ImageLoader provideAccount(Context context, OkHttpClient httpClient) {
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideImageLoader(context, httpClient));
  }
}
