package app.di2;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import retrofit2.Converter;

public abstract class ProgressModule implements Factory {
  /**
   * Returns ApiNetworkModule's null-or-empty converter factory, a Converter.Factory that DataStoreModule
   * takes.
   */
  public static Converter.Factory provideProgress() {
    return Preconditions.checkNotNullFromProvides(ApiNetworkModule.INSTANCE.provideNullOrEmptyConverterFactory());
  }
}
