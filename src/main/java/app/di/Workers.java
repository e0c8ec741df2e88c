package app.di;

import dagger.Module;

/**
 * The workers that androidx.hilt's HiltWorkerFactory builds with their constructor dependencies: one
 * {@code @AssistedFactory} interface each, bound in {@link Bindings} under the worker's class name
 * (hilt-work's WorkerFactoryModule declares the map and provides the factory).
 */
public final class Workers {
    private Workers() {
    }

    @Module
    public interface Bindings {
    }
}
