package app.di2;

import android.content.SharedPreferences;

public abstract class PreferencesModule implements t6.e_2 {
  /**
   * The argument is a SharedPreferences, the type SharedPreferencesModule provides.
   */
  public static k1.h_2 providePreferences(SharedPreferences context) {
    return t6.d_2.d(SystemServiceModule.INSTANCE.provideSettingsStore(context));
  }
}
