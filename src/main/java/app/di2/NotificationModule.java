/*
 * Gives the dependency graph a NotificationManagerCompat for a Context.
 */
package app.di2;

import android.content.Context;
import androidx.core.app.NotificationManagerCompat;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class NotificationModule implements Factory {
  /**
   * Returns the NotificationManagerCompat that SystemServiceModule builds for this Context.
   */
  public static NotificationManagerCompat provideNotificationManager(Context context) {
    // If SystemServiceModule yields null, checkNotNullFromProvides throws at injection instead of
    // passing null on.
    return Preconditions.checkNotNullFromProvides(SystemServiceModule.INSTANCE.provideNotificationManager(context));
  }
}
