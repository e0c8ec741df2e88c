package app.di2;

import android.content.Context;
import android.content.SharedPreferences;

public abstract class SharedPreferencesModule implements t6.e_2 {
  /**
   * Returns default preferences for this Context; PreferencesModule takes a SharedPreferences.
   */
  public static SharedPreferences provideSharedPreferences(Context context) {
    return t6.d_2.d(SystemServiceModule.INSTANCE.provideDefaultPreferences(context));
  }
}
