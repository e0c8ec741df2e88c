package app.di2;

import android.content.Context;
import androidx.work.WorkManager;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class ContextStoreModule implements Factory {
  /**
   * Builds the WorkManager value with WorkerModule.provideWorkManager from the given Context.
   */
  public static WorkManager provideContextStore(Context context) {
    return Preconditions.checkNotNullFromProvides(WorkerModule.INSTANCE.provideWorkManager(context));
  }
}
