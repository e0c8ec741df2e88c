/*
 * Enqueues a WorkManager job for each stored tile layer download and records when that was last
 * done as a timestamp in preferences, under the RxDataRepository contract. No real data is held:
 * the local value is always Unit, and the age is the time since that timestamp. The superclass
 * gets a 24-hour duration and a lambda reading a scale preference.
 */
package com.welrebex.android.data.repository

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.kotlin.toObservable
import io.reactivex.rxjava3.schedulers.Schedulers
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.workDataOf
import com.welrebex.android.data.service.TileLayerDownloadWorker
import app.database.dao.DownloadDao
import app.notifications.PreferencesHelper
import kotlin.time.Duration
import kotlin.time.Duration.Companion.hours
import kotlin.time.Duration.Companion.milliseconds
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class TileLayerDownloadsRepository @Inject constructor(
    private val sharedPreferencesHelper: PreferencesHelper,
    private val workManager: WorkManager,
    private val downloadDao: DownloadDao
) : RxDataRepository<Unit>(24.hours, { sharedPreferencesHelper.scaleRepositoryDuration.get() }) {

    // doFinally stamps the date after success, error or disposal alike, so getAge restarts from
    // zero even when the refresh failed.
    fun forceRefreshFromRemote(): Single<Unit> =
        refreshFromRemote()
            .doFinally { sharedPreferencesHelper.layersDownloadsDate.set(System.currentTimeMillis()) }

    // For example, a stored 1,000 ms and a current 7,201,000 ms give an age of 2 hours.
    override fun getAge(): Duration =
        (System.currentTimeMillis() - sharedPreferencesHelper.layersDownloadsDate.get()).milliseconds

    override fun getLocalDataSingle(): Single<Unit> =
        Single.just(Unit)

    // Enqueues one unique, network-bound report job per finished download not yet shared with the server.
    override fun getRemoteDataSingle(): Single<Unit> =
        downloadDao.observeAll()
            .subscribeOn(Schedulers.io())
            .flatMapObservable { downloads -> downloads.toObservable() }
            .flatMapCompletable { download ->
                val workerId = "${download.id}-${download.date}"
                // The name joins id and date, and KEEP ignores the request while work of that name
                // is still pending or running, so repeated refreshes add no duplicates; a changed
                // date gives a new job.
                workManager.enqueueUniqueWork(
                    workerId,
                    ExistingWorkPolicy.KEEP,
                    OneTimeWorkRequestBuilder<TileLayerDownloadWorker>()
                        .setInputData(workDataOf("downloadId" to download.id))
                        .setConstraints(
                            Constraints.Builder()
                                .setRequiredNetworkType(NetworkType.CONNECTED)
                                .build()
                        )
                        .build()
                )
                // The enqueue result is not awaited, so the stream ends once every download from
                // the single DAO read has been enqueued; an empty list yields Unit at once.
                Completable.complete()
            }
            .toSingleDefault(Unit)

    override fun setLocalDataSingle(value: Unit?): Completable =
        Completable.fromCallable {
            // Null deletes the timestamp; any other value records the current time.
            if (value == null) {
                sharedPreferencesHelper.layersDownloadsDate.delete()
            } else {
                sharedPreferencesHelper.layersDownloadsDate.set(System.currentTimeMillis())
            }
            Unit
        }
}
