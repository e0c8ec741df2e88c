package app.di2;

import com.google.gson.Gson;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import retrofit2.converter.gson.GsonConverterFactory;

public abstract class ApiClientModule implements Factory {
  /**
   * The GsonConverterFactory is built from a Gson, and DataStoreModule takes it as input.
   */
  public static GsonConverterFactory provideApiClient(Gson gson) {
    return Preconditions.checkNotNullFromProvides(ApiNetworkModule.INSTANCE.provideGsonConverterFactory(gson));
  }
}
