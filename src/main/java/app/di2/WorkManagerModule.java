/*
 * Provides a WorkManager Configuration built from a HiltWorkerFactory.
 */
package app.di2;

import androidx.hilt.work.HiltWorkerFactory;
import androidx.work.Configuration;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class WorkManagerModule implements Factory {

    /**
     * The Configuration is built by WorkerModule.createWorkConfiguration from the HiltWorkerFactory.
     */
    public static Configuration provideWorkManagerConfig(HiltWorkerFactory workerFactory) {
        // WorkerModule's instance builds the Configuration; a null result throws here rather than
        // being injected.
        return Preconditions.checkNotNullFromProvides(WorkerModule.INSTANCE.createWorkConfiguration(workerFactory));
    }
}
