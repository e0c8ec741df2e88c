/*
 * Checks, for each of eight worker classes, that building it through the app's own WorkManager
 * configuration yields an instance of that class. The list is written by hand, so a new worker is
 * covered only once it is added there.
 */
package app.di

import androidx.test.core.app.ApplicationProvider
import androidx.work.ListenableWorker
import androidx.work.testing.TestListenableWorkerBuilder
import com.welrebex.android.WelreBexApplication
import com.welrebex.android.data.local.database.MigrationDatabaseWorker
import com.welrebex.android.data.service.DownloadWorker
import com.welrebex.android.data.service.PostPurchaseWorker
import com.welrebex.android.data.service.RemoveDownloadTilesWorker
import com.welrebex.android.data.service.SaveRecordingsWorker
import com.welrebex.android.data.service.SynchronizeUserSystemUnitWorker
import com.welrebex.android.data.service.TileLayerDownloadWorker
import com.welrebex.android.data.service.UploadPhotoWorker
import host.HostRunner
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

/**
 * The workers take their repositories and daos in their constructors, so WorkManager's default
 * factory can't build them: each must come from the app's worker factory (its Configuration), which
 * finds it in the graph (app.di.Workers).
 */
@RunWith(HostRunner::class)
class WorkerFactoryTest {
    @Test
    fun everyWorkerIsBuiltByTheAppsWorkerFactory() {
        // The typed assignment casts the application context, so the test fails at once if the
        // runner's application is not WelreBexApplication.
        val app: WelreBexApplication = ApplicationProvider.getApplicationContext()
        val workers = listOf(DownloadWorker::class.java, MigrationDatabaseWorker::class.java, PostPurchaseWorker::class.java,
            RemoveDownloadTilesWorker::class.java, SaveRecordingsWorker::class.java, SynchronizeUserSystemUnitWorker::class.java,
            TileLayerDownloadWorker::class.java, UploadPhotoWorker::class.java)
        // Stops at the first class that fails, so the classes after it go unchecked in that run.
        for (worker in workers) {
            // build asks the given factory for the worker by its class name; if no worker can be
            // created, build throws and the test fails on that class.
            val built: ListenableWorker = TestListenableWorkerBuilder.from(app, worker)
                .setWorkerFactory(app.workManagerConfiguration.workerFactory).build()
            // A factory that returned some other worker for the name would get past build but fail
            // here.
            assertTrue(worker.isInstance(built))
        }
    }
}
