/*
 * Groups stored tile downloads by date for a downloads list and runs a chosen list of downloads
 * through the download manager, exposing that action's load state. groupedDownloads maps each
 * emission of observeDownloads into date groups ordered newest first, using only the pair's first
 * element. Within each group, downloads whose tile layer is known come first. The nested functions
 * and comparators take the view model itself to reach its repository and download manager.
 */
package app.more

import androidx.lifecycle.map
import base.BaseViewModel
import com.welrebex.android.data.model.Download
import com.welrebex.android.data.model.TileProvider
import com.welrebex.android.data.model.findTileProvider
import com.welrebex.android.data.model.findTileProviderLayer
import com.welrebex.android.data.repository.TileProvidersRepository
import livedata.ActionTrigger
import app.monetization.TileDownloadManager
import io.reactivex.rxjava3.core.CompletableSource
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.toObservable
import app.loadstate.toStateLiveData
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import app.loadstate.startedFlowable as toFlowableStarted

@HiltViewModel
class MoreDownloadsViewModel @Inject constructor(
    private val tileProvidersRepository: TileProvidersRepository,
    private val downloadManager: TileDownloadManager,
): BaseViewModel() {
    private class DownloadGrouper(
        private val viewModel: MoreDownloadsViewModel
    ) : (Pair<List<Download>, *>) -> List<List<Download>> {
        override fun invoke(downloads: Pair<List<Download>, *>): List<List<Download>> {
            // groupBy keeps dates in first-seen order and never produces an empty group, which
            // GroupDateComparator relies on when it calls last().
            val groupedByDate = downloads.first.groupBy { it.date }.values.map { downloadsByDate ->
                downloadsByDate.sortedWith(Comparator(TileLayerComparator(viewModel)))
            }
            // Example: groups dated d1 and d2 with d1 < d2 come out with d2's group first.
            return groupedByDate.sortedWith(GroupDateComparator())
        }

        // Puts downloads whose tile layer is known before the others
        private class TileLayerComparator(
            private val viewModel: MoreDownloadsViewModel
        ) : (Download, Download) -> Int {
            override fun invoke(download1: Download, download2: Download): Int {
                // A missing or non-numeric tileLayerId, or no provider data yet, counts as an
                // unknown layer.
                val layer1 = download1.tileLayerId?.toLongOrNull()?.let {
                    viewModel.tileProvidersRepository.data?.findTileProviderLayer(it)
                }
                val layer2 = download2.tileLayerId?.toLongOrNull()?.let {
                    viewModel.tileProvidersRepository.data?.findTileProviderLayer(it)
                }
                // Example: known A and unknown B give -1, so A goes first. Two known or two
                // unknown layers compare equal, and since sortedWith is stable they keep their
                // incoming order.
                return if (layer1 != null && layer2 == null) {
                    -1
                } else if (layer1 == null && layer2 != null) {
                    1
                } else {
                    0
                }
            }
        }

        // Newest date group first
        private class GroupDateComparator : Comparator<List<Download>> {
            /**
             * Every download in a group shares one date, so last() stands for the group. Swapping
             * the arguments sorts descending.
             */
            override fun compare(downloads1: List<Download>, downloads2: List<Download>): Int =
                compareValues(downloads2.last().date, downloads1.last().date)
        }
    }

    private class DeleteDownloadsListFunction(
        private val viewModel: MoreDownloadsViewModel
    ) : (List<Download>) -> Flowable<*> {
        /**
         * flatMapCompletable subscribes to the completable of every download concurrently and
         * completes once all of them complete. The first error fails the whole action.
         */
        override fun invoke(downloads: List<Download>): Flowable<*> =
            downloads.toObservable().flatMapCompletable(DeleteDownloadFunction(viewModel))
                .toFlowableStarted()

        private class DeleteDownloadFunction(
            private val viewModel: MoreDownloadsViewModel
        ) : Function<Download, CompletableSource> {
            override fun apply(download: Download): CompletableSource =
                viewModel.downloadManager.startDownload(download)
        }
    }

    /**
     * Provider data is read only when observeDownloads emits, so order within a group is not
     * recomputed when provider data arrives later.
     */
    val groupedDownloads =
        downloadManager.observeDownloads()
            .map(DownloadGrouper(this))

    private val downloadsTrigger =
        ActionTrigger<List<Download>>(function = DeleteDownloadsListFunction(this))
            .apply { addTo(disposables) }

    val groupedDownloadsState = downloadsTrigger.toStateLiveData<Unit>()

    fun getTileProvider(id: Long): TileProvider? =
        tileProvidersRepository.allProviders.findTileProvider(id)

    /**
     * The whole list goes to one trigger call, and its progress appears in groupedDownloadsState.
     */
    fun deleteDownloads(downloads: List<Download>) = downloadsTrigger.triggerWith(downloads)
}
