/*
 * Looks up the SensorManager for a Context through SystemServiceModule, and throws if that call
 * returns null.
 */
package app.di2;

import android.content.Context;
import android.hardware.SensorManager;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class SensorModule implements Factory {
  public static SensorManager provideSensorManager(Context context) {
    return Preconditions.checkNotNullFromProvides(SystemServiceModule.INSTANCE.provideSensorManager(context));
  }
}
