/*
 * Backs a downloads screen with two independent streams. One is a manually fired remote refresh of
 * tile-layer downloads whose progress is exposed as load state. The other reads download rows from
 * the database and keeps only finished ones not yet shared. Because auto-triggering is NEVER,
 * refreshDownloads is the only way the remote fetch runs.
 */
package app.more

import base.BaseViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.toLiveData
import com.welrebex.android.data.model.Download
import com.welrebex.android.data.repository.TileLayerDownloadsRepository
import com.welrebex.android.ui.common.viewmodel.TriggerLiveData
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.schedulers.Schedulers
import app.database.dao.DownloadDao
import java.util.concurrent.TimeUnit
import app.loadstate.startedFlowable
import app.loadstate.toStateLiveData
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class DownloadsViewModel @Inject constructor(
        private val downloadDao: DownloadDao,
        tileLayerDowRepository: TileLayerDownloadsRepository
) : BaseViewModel() {

    /**
     * ignoreElement drops the fetched value, so only completion or failure reaches the state
     * LiveData. The trigger is added to compositeDisposable, which ties its subscription to this
     * view model.
     */
    private val downloadsTrigger: TriggerLiveData = TriggerLiveData(
            flowable = tileLayerDowRepository.forceRefreshFromRemote().ignoreElement().startedFlowable(),
            autoTriggerOnActivatedPolicy = TriggerLiveData.AutoTriggerPolicy.NEVER,
            throttle = 0L,
            throttleUnit = TimeUnit.MILLISECONDS,
            throttleScheduler = Schedulers.computation()
    ).apply { addTo(compositeDisposable) }
    val downloads = downloadsTrigger.toStateLiveData<Unit>()

    val completedDownloads: LiveData<List<Download>>
        get() {
            // The getter builds a fresh LiveData chain on every access, so a caller should observe
            // one returned instance rather than re-reading the property. distinctUntilChanged
            // suppresses a re-emission whose filtered list equals the previous one.
            return downloadDao.count.map(CompletedDownloadsFilter).toLiveData().distinctUntilChanged()
        }

    fun refreshDownloads() {
        downloadsTrigger.trigger()
    }

    // Keeps fully downloaded tile layers that are not yet shared with the server.
    private object CompletedDownloadsFilter : Function<List<Download>, List<Download>> {
        override fun apply(downloads: List<Download>): List<Download> {
            // The check `sharedWithServer == false` rejects both null and true. Progress must be
            // exactly 100, so rows at 99 or with null progress are dropped.
            return downloads.filterTo(ArrayList()
            ) { download: Download ->
                download.sharedWithServer == false && download.tileLayerId != null && download.progress != null && download.progress!! == 100
            }
        }
    }
}
