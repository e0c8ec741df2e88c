package app.di;

import androidx.hilt.work.WorkerAssistedFactory;
import androidx.work.ListenableWorker;

import dagger.Module;
import dagger.multibindings.Multibinds;

import java.util.Map;

/**
 * The workers that HiltWorkerFactory builds with their constructor dependencies: one
 * {@code @AssistedFactory} interface each, bound in {@link Bindings} under the worker's class name.
 */
public final class Workers {
    private Workers() {
    }

    @Module
    public interface Bindings {
        @Multibinds
        Map<String, WorkerAssistedFactory<? extends ListenableWorker>> workerFactories();
    }
}
