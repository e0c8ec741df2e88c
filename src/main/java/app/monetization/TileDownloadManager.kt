/*
 * Manages offline map tile downloads by keeping Download rows in the database and scheduling
 * WorkManager jobs that fetch or remove their tiles. Mutating methods return Rx types subscribed
 * on the io scheduler, so nothing runs until the caller subscribes, and several add the Downloaded
 * category filter on success so route lists refresh. Rows read back pass through fillMaxZoom,
 * which derives bounds and zoom from stored tiles when maxZoom is missing. observeDownloads pairs
 * the database stream with the state of DownloadWorker jobs.
 */
package app.monetization

import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkQuery

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.toLiveData

import android.content.Context

import app.database.dao.DownloadDao
import app.database.dao.MapTileDao
import app.loadstate.CategoryFilterSet
import app.util.boundsOfTiles

import com.google.gson.Gson
import com.mapbox.maps.CoordinateBounds
import com.welrebex.android.data.model.Download
import com.welrebex.android.data.model.MapTile
import com.welrebex.android.data.model.Route
import com.welrebex.android.data.model.TileProviderLayer
import com.welrebex.android.data.model.getMaxDownloadZoom
import com.welrebex.android.data.repository.ConfigRepository
import com.welrebex.android.data.service.DownloadWorker
import com.welrebex.android.data.service.RemoveDownloadTilesWorker
import com.welrebex.android.ui.base.fragment.RouteFilter

import java.time.Instant
import java.util.UUID

import app.rx2.toFlowable

import io.reactivex.rxjava3.schedulers.Schedulers
import javax.inject.Inject
import javax.inject.Singleton
import dagger.hilt.android.qualifiers.ApplicationContext

@Singleton
class TileDownloadManager @Inject constructor(
  private val configRepository: ConfigRepository,
  @ApplicationContext private val context: Context,
  private val downloadDao: DownloadDao,
  private val mapTileDao: MapTileDao,
  private val workManager: WorkManager,
  private val gson: Gson,
  private val listRefresher: CategoryFilterSet
) {
  // cancels the running worker and schedules the removal of the tiles before the dao call
  fun startDownload(download: Download) =
    Completable.create { emitter ->
      if (download.workerId != null) {
        // UUID.fromString throws on a malformed id, and Completable.create turns that into an
        // error instead of completing.
        workManager.cancelWorkById(UUID.fromString(download.workerId))
      }
      // KEEP with a per-download unique name leaves a removal already queued or running for this
      // id in place rather than adding a second one; the tileLayerId key carries the download id.
      workManager.enqueueUniqueWork(
        "RemoveDownloadTilesWorker${download.id}",
        ExistingWorkPolicy.KEEP,
        OneTimeWorkRequest.Builder(RemoveDownloadTilesWorker::class.java)
          .setInputData(
            Data.Builder()
              .putLong("tileLayerId", download.id)
              .build()
          )
          .build()
      )
      emitter.onComplete()
    }
      .andThen(Completable.fromAction {
        // blockingAwait runs on the io thread set below and makes the insert finish before
        // completion is signalled.
        downloadDao.insert(download).blockingAwait()
      })
      .subscribeOn(Schedulers.io())
      .doOnComplete {
        // Only downloads bound to a route refresh the Downloaded filter.
        if (download.routeId != null) {
          listRefresher.addFilters(RouteFilter.CategoryFilter.Downloaded)
        }
      }

  fun removeDownload(id: Long) =
    downloadDao.deleteById(id)
      .subscribeOn(Schedulers.io())
      .doOnComplete {
        // Unlike startDownload, every removal refreshes the filter, whatever the route.
        listRefresher.addFilters(RouteFilter.CategoryFilter.Downloaded)
      }

  fun getDownload(id: Long) = downloadDao.getById(id)

  /**
   * Each emitted row goes through fillMaxZoom, which may query tiles synchronously on the io
   * thread.
   */
  fun observeDownload(id: Long): Single<Download> =
    downloadDao.observeCount(id)
      .map { download -> fillMaxZoom(download) }
      .subscribeOn(Schedulers.io())

  fun loadDownloadOnce(id: Long): Single<List<Download>> =
    downloadDao.getAllByRouteId(id)
      .subscribeOn(Schedulers.io())

  fun observeDownloads(): LiveData<Pair<List<Download>, List<WorkInfo>>> {
    // Repeated identical lists are dropped first, then each row is passed through fillMaxZoom and
    // gathered back into a list before being exposed as LiveData.
    val downloadsSource =
      downloadDao
        .getCount()
        .subscribeOn(Schedulers.io())
        .distinctUntilChanged()
        .flatMap { list ->
          list.toFlowable()
            .map { download -> fillMaxZoom(download) }
            .toList()
            .toFlowable()
        }
        .toLiveData()
    // WorkManager tags each request with its worker class name by default, so this query matches
    // the jobs started by enqueueDownloadWorker.
    val workInfo: LiveData<List<WorkInfo>> = workManager.getWorkInfosLiveData(
      WorkQuery.Builder
        .fromTags(listOf(DownloadWorker::class.java.name))
        .build()
    )
    // The mediator emits only once both sources hold a value, pairing the latest of each; the
    // trailing distinctUntilChanged suppresses equal pairs.
    return MediatorLiveData<Pair<List<Download>, List<WorkInfo>>>().apply {
      addSource(downloadsSource) { downloads ->
        workInfo.value?.let {
          value = downloads to it
        }
      }
      addSource(workInfo) { workInfos ->
        (downloadsSource.value as List<Download>?)?.let {
          value = it to workInfos
        }
      }
    }.distinctUntilChanged()
  }

  /**
   * The worker is enqueued in doOnSuccess, so it only starts after the dao has emitted the new
   * row's id, which it receives as downloadId.
   */
  fun createDownload(
    tileLayer: TileProviderLayer,
    bounds: CoordinateBounds,
    date: Instant = Instant.now(),
    routeLabel: String? = null,
  ): Single<Long> =
    downloadDao.observeDownload(
      Download(
        date = date,
        northWestCameraLat = bounds.northwest().latitude(),
        northWestCameraLng = bounds.northwest().longitude(),
        southEastCameraLat = bounds.southeast().latitude(),
        southEastCameraLng = bounds.southeast().longitude(),
        tileLayerId = tileLayer.id.toString(),
        tileLayerName = tileLayer.label,
        maxZoom = tileLayer.zoomMax.getMaxDownloadZoom(),
        name = routeLabel,
        progress = 0
      )
    )
      .doOnSuccess { downloadId ->
        workManager.enqueueDownloadWorker(
          Data.Builder()
            .putLong("downloadId", downloadId)
            .build()
        )
      }
      .subscribeOn(Schedulers.io())

  fun updateDownload(download: Download) =
    downloadDao.delete(download)
      .subscribeOn(Schedulers.io())

  /**
   * Chooses among three cases for the route. A row for this layer is reset and its id emitted if
   * its progress is 100; otherwise it yields -1, so a row at progress 40 schedules nothing.
   * Failing that, a row with no layer takes this layer; failing that, a new row storing the route
   * as JSON is created. A null route id is looked up as 0.
   */
  fun downloadRouteTiles(route: Route, tileLayer: TileProviderLayer): Single<Long> =
    downloadDao.getAllByRouteId(route.id ?: 0L)
      .flatMap { downloads ->
        downloads.firstOrNull { download -> download.tileLayerId == tileLayer.id.toString() }
          ?.let { download ->
            when (download.progress) {
              // a finished download is reset so that its tiles are fetched again
              100 -> updateDownload(
                download.copy(
                  download.id,
                  Instant.now(),
                  null,
                  download.tileLayerId,
                  download.tileLayerName,
                  download.northWestCameraLat,
                  download.northWestCameraLng,
                  download.southEastCameraLat,
                  download.southEastCameraLng,
                  download.routeId,
                  download.routeData,
                  download.name,
                  0,
                  false,
                  0L,
                  tileLayer.zoomMax.getMaxDownloadZoom(),
                  0,
                  0,
                  false
                )
              )
                .toSingleDefault(download.id)

              else -> Single.just(-1L)
            }
          }
          ?: downloads.firstOrNull { download -> download.tileLayerId == null }
            ?.let { download ->
              updateDownload(
                download.copy(
                  tileLayerId = tileLayer.id.toString(),
                  tileLayerName = tileLayer.label,
                  progress = 0,
                  maxZoom = tileLayer.zoomMax.getMaxDownloadZoom()
                )
              )
                .toSingleDefault(download.id)
            }
          ?: downloadDao.observeDownload(
            Download(
              date = Instant.now(),
              routeId = route.id,
              routeData = gson.toJson(route),
              name = route.name,
              tileLayerId = tileLayer.id.toString(),
              tileLayerName = tileLayer.label,
              progress = 0,
              maxZoom = tileLayer.zoomMax.getMaxDownloadZoom()
            )
          )
      }
      .doOnSuccess { downloadId ->
        if (downloadId == -1L) return@doOnSuccess
        // Reached for a reset, reassigned or new row alike, and each gets a fresh DownloadWorker.
        listRefresher.addFilters(RouteFilter.CategoryFilter.Downloaded)
        workManager.enqueueDownloadWorker(
          Data.Builder()
            .putLong("downloadId", downloadId)
            .build()
        )
      }
      .subscribeOn(Schedulers.io())

  /**
   * The receiver is the layer's maximum zoom. When config has tile download settings, the imported
   * two-argument getMaxDownloadZoom decides; otherwise the result is 16 whatever the layer.
   */
  private fun Int.getMaxDownloadZoom(): Int =
    configRepository.data?.tilesDownload?.let { getMaxDownloadZoom(it, this) } ?: 16

  // downloads without a max zoom get their bounds and zoom from the stored tiles
  private fun fillMaxZoom(download: Download) =
    download.takeIf { it.maxZoom != null } ?: run {
      // Runs synchronously inside the caller's map; toSet drops duplicate tiles before the bounds
      // are computed.
      val tiles = mapTileDao.getByDownloadId(download.id)
        .toSet()
      // With no tiles the bounds are null, so all four coordinates and maxZoom end up null.
      val bounds = tiles.boundsOfTiles()
      download.copy(
        northWestCameraLat = bounds?.northwest()?.latitude(),
        northWestCameraLng = bounds?.northwest()?.longitude(),
        southEastCameraLat = bounds?.southeast()?.latitude(),
        southEastCameraLng = bounds?.southeast()?.longitude(),
        maxZoom = tiles.fold<MapTile, Int?>(null) { acc, current ->
          when {
            // Folds to the highest zoom; for example, tiles at 12, 15 and 14 give 15.
            acc == null -> current.zoom
            acc < current.zoom -> current.zoom
            else -> acc
          }
        }
      )
    }

  /**
   * Uses plain enqueue rather than unique work, so each call adds another job, which waits for a
   * non-roaming network and enough free storage.
   */
  private fun WorkManager.enqueueDownloadWorker(data: Data) {
    enqueue(
      OneTimeWorkRequest.Builder(DownloadWorker::class.java)
        .setInputData(data)
        .setConstraints(
          Constraints.Builder()
            .setRequiredNetworkType(NetworkType.NOT_ROAMING)
            .setRequiresStorageNotLow(true)
            .build()
        )
        .build()
    )
  }
}
