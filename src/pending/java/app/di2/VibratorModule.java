package app.di2;

import android.content.Context;
import android.os.Vibrator;

public abstract class VibratorModule implements t6.e_2 {
  /**
   * The Vibrator comes from SystemServiceModule for the given Context.
   */
  public static Vibrator provideVibrator(Context context) {
    return t6.d_2.d(SystemServiceModule.INSTANCE.provideVibrator(context));
  }
}
