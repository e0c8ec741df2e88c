package app.di2;

import android.app.Application;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import okhttp3.Cache;

public abstract class AppStoreModule implements Factory {
  /**
   * The Cache value comes from ApiNetworkModule.provideCache for this Application.
   */
  public static Cache provideAppStore(Application application) {
    return Preconditions.checkNotNullFromProvides(ApiNetworkModule.INSTANCE.provideCache(application));
  }
}
