package app.di2;

import android.content.Context;
import android.os.PowerManager;

public abstract class PowerModule implements t6.e_2 {
  /**
   * The PowerManager comes from SystemServiceModule for the given Context.
   */
  public static PowerManager providePowerManager(Context context) {
    return t6.d_2.d(SystemServiceModule.INSTANCE.providePowerManager(context));
  }
}
