/*
 * Supplies a FusedLocationProviderClient for a Context through SystemServiceModule, and throws
 * instead of returning null.
 */
package app.di2;

import android.content.Context;

import com.google.android.gms.location.FusedLocationProviderClient;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class LocationClientModule implements Factory {
  public static FusedLocationProviderClient provideLocationClient(Context context) {
    return Preconditions.checkNotNullFromProvides(SystemServiceModule.INSTANCE.provideFusedLocationClient(context));
  }
}
