/*
 * Provides a location SettingsClient built from a Context.
 */
package app.di2;

import android.content.Context;
import com.google.android.gms.location.SettingsClient;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class LocationRequestModule implements Factory {
  /**
   * Returns the SettingsClient from SystemServiceModule.provideSettingsClient for this Context.
   */
  public static SettingsClient provideLocationRequest(Context context) {
    // The call goes to SystemServiceModule's instance and fails at once if that instance returns
    // null.
    return Preconditions.checkNotNullFromProvides(SystemServiceModule.INSTANCE.provideSettingsClient(context));
  }
}
