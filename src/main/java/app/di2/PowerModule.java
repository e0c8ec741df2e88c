/*
 * Gets the PowerManager for a Context from SystemServiceModule, and throws rather than handing
 * null to dependents.
 */
package app.di2;

import android.content.Context;
import android.os.PowerManager;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class PowerModule implements Factory {
  public static PowerManager providePowerManager(Context context) {
    return Preconditions.checkNotNullFromProvides(SystemServiceModule.INSTANCE.providePowerManager(context));
  }
}
