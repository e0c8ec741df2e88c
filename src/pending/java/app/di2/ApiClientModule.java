package app.di2;

import com.google.gson.Gson;

public abstract class ApiClientModule implements t6.e_2 {
  /**
   * The V8.a_2 is built from a Gson, and DataStoreModule takes it as input.
   */
  public static V8.a_2 provideApiClient(Gson gsonModule) {
    return t6.d_2.d(NetworkModule2.INSTANCE.provideGsonConverterFactory(gsonModule));
  }
}
