/*
 * Gets the default SharedPreferences for a Context from SystemServiceModule; PreferencesModule
 * wraps this result in RxSharedPreferences.
 */
package app.di2;

import android.content.Context;
import android.content.SharedPreferences;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class SharedPreferencesModule implements Factory {
  public static SharedPreferences provideSharedPreferences(Context context) {
    return Preconditions.checkNotNullFromProvides(SystemServiceModule.INSTANCE.provideDefaultPreferences(context));
  }
}
