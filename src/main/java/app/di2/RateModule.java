package app.di2;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;

public abstract class RateModule implements Factory {
  /**
   * Supplies the RxJava3CallAdapterFactory that DataStoreModule passes second to provideRetrofit.
   */
  public static RxJava3CallAdapterFactory provideRate() {
    return Preconditions.checkNotNullFromProvides(ApiNetworkModule.INSTANCE.provideRxJava3CallAdapterFactory());
  }
}
