package app.di2;

import android.app.Application;

public abstract class AppStoreModule implements t6.e_2 {
  /**
   * The o8.c_2 value comes from NetworkModule2.provideCache for this Application.
   */
  public static o8.c_2 provideAppStore(Application application) {
    return t6.d_2.d(NetworkModule2.INSTANCE.provideCache(application));
  }
}
