/*
 * Gets the Vibrator for a Context from SystemServiceModule, and throws if that result is null.
 */
package app.di2;

import android.content.Context;
import android.os.Vibrator;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class VibratorModule implements Factory {
  public static Vibrator provideVibrator(Context context) {
    return Preconditions.checkNotNullFromProvides(SystemServiceModule.INSTANCE.provideVibrator(context));
  }
}
