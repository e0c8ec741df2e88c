package app.di2;

import android.content.Context;

import com.google.android.gms.location.FusedLocationProviderClient;

public abstract class LocationClientModule implements t6.e_2 {
  /**
   * The FusedLocationProviderClient is created through SystemServiceModule from this Context.
   */
  public static FusedLocationProviderClient provideLocationClient(Context context) {
    return t6.d_2.d(SystemServiceModule.INSTANCE.provideFusedLocationClient(context));
  }
}
