package app.di2;

import app.loadstate.TrimMemoryListener;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class RouteArrayModule implements Factory {
  /**
   * Hands the MemoryTrimCallback to WorkerModule and returns its TrimMemoryListener array.
   */
  public static TrimMemoryListener[] provideRoutes(NetworkModule.MemoryTrimCallback coilTrimMemory) {
    return Preconditions.checkNotNullFromProvides(WorkerModule.INSTANCE.createComponentCallbacks(coilTrimMemory));
  }
}
