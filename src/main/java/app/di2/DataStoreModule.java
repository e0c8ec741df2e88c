/*
 * Assembles a Retrofit for the API store modules by passing an OkHttpClient, an RxJava3 call
 * adapter factory and two converter factories to ApiNetworkModule.
 */
package app.di2;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import okhttp3.OkHttpClient;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public abstract class DataStoreModule implements Factory {
  public static Retrofit provideDataStore(
      OkHttpClient okHttpClient, RxJava3CallAdapterFactory rxJava3CallAdapterFactory,
      Converter.Factory nullOrEmptyConverterFactory,
      GsonConverterFactory gsonConverterFactory) {
    // Arguments keep provideRetrofit's order, with the null-or-empty converter before the Gson
    // one; a null Retrofit throws.
    return Preconditions.checkNotNullFromProvides(ApiNetworkModule.INSTANCE.provideRetrofit(okHttpClient, rxJava3CallAdapterFactory,
        nullOrEmptyConverterFactory, gsonConverterFactory));
  }
}
