package app.di2;

import android.content.Context;

public abstract class LocationRequestModule implements t6.e_2 {
  /**
   * Returns the location v_2 from SystemServiceModule.provideSettingsClient for this Context.
   */
  public static com.google.android.gms.location.v_2 provideLocationRequest(Context context) {
    return t6.d_2.d(SystemServiceModule.INSTANCE.provideSettingsClient(context));
  }
}
