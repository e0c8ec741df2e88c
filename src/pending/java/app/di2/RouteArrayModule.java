package app.di2;

import dialog.SosDialogBase;

public abstract class RouteArrayModule implements t6.e_2 {
  /**
   * Hands the MemoryTrimCallback to WorkerModule and returns its SosDialogBase array.
   */
  public static SosDialogBase[] provideRoutes(NetworkModule.MemoryTrimCallback applicationModule) {
    return t6.d_2.d(WorkerModule.INSTANCE.createComponentCallbacks(applicationModule));
  }
}
