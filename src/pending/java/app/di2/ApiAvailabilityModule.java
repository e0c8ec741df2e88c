package app.di2;

import com.google.android.gms.common.GoogleApiAvailability;

public abstract class ApiAvailabilityModule implements t6.e_2 {
  /**
   * No Context is needed; SystemServiceModule returns the GoogleApiAvailability instance.
   */
  public static GoogleApiAvailability provideApiAvailability() {
    return t6.d_2.d(SystemServiceModule.INSTANCE.provideGoogleApiAvailability());
  }
}
