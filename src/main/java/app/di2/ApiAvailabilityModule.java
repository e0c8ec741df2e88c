/*
 * Supplies GoogleApiAvailability from SystemServiceModule with no inputs; a null result makes the
 * null check throw rather than pass it on.
 */
package app.di2;

import com.google.android.gms.common.GoogleApiAvailability;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class ApiAvailabilityModule implements Factory {
  public static GoogleApiAvailability provideApiAvailability() {
    return Preconditions.checkNotNullFromProvides(SystemServiceModule.INSTANCE.provideGoogleApiAvailability());
  }
}
