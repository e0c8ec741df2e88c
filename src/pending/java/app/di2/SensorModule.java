package app.di2;

import android.content.Context;
import android.hardware.SensorManager;

public abstract class SensorModule implements t6.e_2 {
  /**
   * The SensorManager comes from SystemServiceModule for the given Context.
   */
  public static SensorManager provideSensorManager(Context context) {
    return t6.d_2.d(SystemServiceModule.INSTANCE.provideSensorManager(context));
  }
}
