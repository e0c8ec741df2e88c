package app.di2;

import android.content.Context;

public abstract class ContextStoreModule implements t6.e_2 {
  /**
   * Builds the F0.z_2 value with WorkerModule.provideWorkManager from the given Context.
   */
  public static F0.z_2 provideContextStore(Context context) {
    return t6.d_2.d(WorkerModule.INSTANCE.provideWorkManager(context));
  }
}
