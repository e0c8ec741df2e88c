/*
 * Supplies a Timber.Tree from WorkerModule.createLoggerConfig, and throws if that call returns
 * null.
 */
package app.di2;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import timber.log.Timber;

public abstract class SessionModule implements Factory {
  public static Timber.Tree provideSession() {
    return Preconditions.checkNotNullFromProvides(WorkerModule.INSTANCE.createLoggerConfig());
  }
}
