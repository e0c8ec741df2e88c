package app.di2;

import android.content.Context;

public abstract class NotificationModule implements t6.e_2 {
  /**
   * Returns the androidx.core.app.o_2 that SystemServiceModule builds for this Context.
   */
  public static androidx.core.app.o_2 provideNotificationManager(Context context) {
    return t6.d_2.d(SystemServiceModule.INSTANCE.provideNotificationManager(context));
  }
}
