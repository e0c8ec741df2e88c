/*
 * Connects eight WorkManager workers to dependency injection. Each nested @AssistedFactory
 * interface lets Dagger generate a factory that builds its worker from the Context and
 * WorkerParameters WorkManager passes in, plus the worker's injected dependencies. Bindings then
 * puts each factory into a string-keyed map, which the worker factory reads when WorkManager asks
 * for a worker by class name. Adding a worker needs both pieces: an interface here and a matching
 * entry in Bindings.
 */
package app.di;

import androidx.hilt.work.WorkerAssistedFactory;
import androidx.work.ListenableWorker;

import dagger.Binds;
import dagger.Module;
import dagger.assisted.AssistedFactory;
import dagger.multibindings.IntoMap;
import dagger.multibindings.StringKey;

/**
 * The workers that androidx.hilt's HiltWorkerFactory builds with their constructor dependencies: one
 * {@code @AssistedFactory} interface each, bound in {@link Bindings} under the worker's class name
 * (hilt-work's WorkerFactoryModule declares the map and provides the factory).
 */
public final class Workers {
    /**
     * The class only holds nested types and is never instantiated.
     */
    private Workers() {
    }

    /**
     * Dagger generates this interface's implementation, whose create(Context, WorkerParameters)
     * calls the worker's assisted-injection constructor; the seven interfaces below follow the
     * same pattern for their own worker.
     */
    @AssistedFactory
    public interface DownloadWorkerFactory extends WorkerAssistedFactory<com.welrebex.android.data.service.DownloadWorker> {
    }

    @AssistedFactory
    public interface MigrationDatabaseWorkerFactory extends WorkerAssistedFactory<com.welrebex.android.data.local.database.MigrationDatabaseWorker> {
    }

    @AssistedFactory
    public interface PostPurchaseWorkerFactory extends WorkerAssistedFactory<com.welrebex.android.data.service.PostPurchaseWorker> {
    }

    @AssistedFactory
    public interface RemoveDownloadTilesWorkerFactory extends WorkerAssistedFactory<com.welrebex.android.data.service.RemoveDownloadTilesWorker> {
    }

    @AssistedFactory
    public interface SaveRecordingsWorkerFactory extends WorkerAssistedFactory<com.welrebex.android.data.service.SaveRecordingsWorker> {
    }

    @AssistedFactory
    public interface SynchronizeUserSystemUnitWorkerFactory extends WorkerAssistedFactory<com.welrebex.android.data.service.SynchronizeUserSystemUnitWorker> {
    }

    @AssistedFactory
    public interface TileLayerDownloadWorkerFactory extends WorkerAssistedFactory<com.welrebex.android.data.service.TileLayerDownloadWorker> {
    }

    @AssistedFactory
    public interface UploadPhotoWorkerFactory extends WorkerAssistedFactory<com.welrebex.android.data.service.UploadPhotoWorker> {
    }

    @Module
    public interface Bindings {
        /**
         * The key must equal the worker's fully qualified class name exactly, because the lookup
         * is by that name; a mistyped key leaves the worker without its factory. Dagger rejects
         * two bindings with the same key when it builds the map.
         */
        @Binds
        @IntoMap
        @StringKey("com.welrebex.android.data.service.DownloadWorker")
        WorkerAssistedFactory<? extends ListenableWorker> downloadWorker(DownloadWorkerFactory factory);

        @Binds
        @IntoMap
        @StringKey("com.welrebex.android.data.local.database.MigrationDatabaseWorker")
        WorkerAssistedFactory<? extends ListenableWorker> migrationDatabaseWorker(MigrationDatabaseWorkerFactory factory);

        @Binds
        @IntoMap
        @StringKey("com.welrebex.android.data.service.PostPurchaseWorker")
        WorkerAssistedFactory<? extends ListenableWorker> postPurchaseWorker(PostPurchaseWorkerFactory factory);

        @Binds
        @IntoMap
        @StringKey("com.welrebex.android.data.service.RemoveDownloadTilesWorker")
        WorkerAssistedFactory<? extends ListenableWorker> removeDownloadTilesWorker(RemoveDownloadTilesWorkerFactory factory);

        @Binds
        @IntoMap
        @StringKey("com.welrebex.android.data.service.SaveRecordingsWorker")
        WorkerAssistedFactory<? extends ListenableWorker> saveRecordingsWorker(SaveRecordingsWorkerFactory factory);

        @Binds
        @IntoMap
        @StringKey("com.welrebex.android.data.service.SynchronizeUserSystemUnitWorker")
        WorkerAssistedFactory<? extends ListenableWorker> synchronizeUserSystemUnitWorker(SynchronizeUserSystemUnitWorkerFactory factory);

        @Binds
        @IntoMap
        @StringKey("com.welrebex.android.data.service.TileLayerDownloadWorker")
        WorkerAssistedFactory<? extends ListenableWorker> tileLayerDownloadWorker(TileLayerDownloadWorkerFactory factory);

        /**
         * The key and the factory's type argument must name the same worker class, as in each
         * binding above.
         */
        @Binds
        @IntoMap
        @StringKey("com.welrebex.android.data.service.UploadPhotoWorker")
        WorkerAssistedFactory<? extends ListenableWorker> uploadPhotoWorker(UploadPhotoWorkerFactory factory);
    }
}
