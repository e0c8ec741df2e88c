/*
 * Wraps the SharedPreferences that SharedPreferencesModule supplies in an RxSharedPreferences via
 * SystemServiceModule, and fails at once on a null result.
 */
package app.di2;

import android.content.SharedPreferences;
import com.f2prateek.rx.preferences2.RxSharedPreferences;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class PreferencesModule implements Factory {
  public static RxSharedPreferences providePreferences(SharedPreferences sharedPreferences) {
    return Preconditions.checkNotNullFromProvides(SystemServiceModule.INSTANCE.provideRxSharedPreferences(sharedPreferences));
  }
}
