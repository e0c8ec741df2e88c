package app.monetization

import F0.A_2
import F0.d_2
import F0.f_2
import F0.n_2
import F0.p_2
import F0.z_2

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single

import androidx.lifecycle.F_2
import androidx.lifecycle.G_2
import androidx.lifecycle.J_2
import androidx.lifecycle.i0_2
import androidx.work.b_2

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
  private val workManager: z_2,
  private val gson: Gson,
  private val listRefresher: CategoryFilterSet
) {
  // cancels the running worker and schedules the removal of the tiles before the dao call
  fun startDownload(download: Download) =
    Completable.j { emitter ->
      if (download.workerId != null) {
        // workerId must parse as a UUID, or fromString throws.
        workManager.d(UUID.fromString(download.workerId))
      }
      // The unique name is per download id, and KEEP leaves an already pending removal for that id
      // in place.
      workManager.h(
        "RemoveDownloadTilesWorker${download.id}",
        f_2.KEEP,
        p_2.a_2(RemoveDownloadTilesWorker::class.java)
          .k(
            b_2.a_2()
              .b("tileLayerId", download.id)
              .build()
          )
          .b()
      )
      emitter.a()
    }
      .c(Completable.k {
        downloadDao.insert(download)
      })
      .subscribeOn(Schedulers.io())
      .doOnComplete {
        // Only downloads tied to a route refresh the Downloaded filter, while removal below always
        // does.
        if (download.routeId != null) {
          listRefresher.addFilters(RouteFilter.CategoryFilter.Downloaded)
        }
      }

  fun removeDownload(id: Long) =
    downloadDao.deleteById(id)
      .subscribeOn(Schedulers.io())
      .doOnComplete {
        listRefresher.addFilters(RouteFilter.CategoryFilter.Downloaded)
      }

  fun getDownload(id: Long) = downloadDao.getById(id)

  fun observeDownload(id: Long): Single<Download> =
    downloadDao.observeCount(id)
      .z { download -> fillMaxZoom(download) }
      .subscribeOn(Schedulers.io())

  fun loadDownloadOnce(id: Long): Single<List<Download>> =
    downloadDao.observeById(id)
      .subscribeOn(Schedulers.io())

  /**
   * Pairs the downloads with the download workers' infos. Nothing is emitted until both sources
   * have produced a value.
   */
  fun observeDownloads(): F_2<Pair<List<Download>, List<*>>> {
    // Each download passes through fillMaxZoom and is then collected back into a list.
    val downloadsSource = G_2.a(
      downloadDao
        .getCount()
        .c0(Schedulers.io())
        .O()
        .flatMap { list ->
          list.toFlowable()
            .H { download -> fillMaxZoom(download) }
            .j0()
            .M()
        }
    )
    val workInfo = workManager.getWorkInfosLiveData(
      A_2.a_2
        .c(listOf(DownloadWorker::class.java.name))
        .b()
    )
    return i0_2.a(J_2<Pair<List<Download>, List<*>>>().apply {
      s(downloadsSource) { downloads ->
        (workInfo.g() as List<*>?)?.let {
          r(downloads to it)
        }
      }
      s(workInfo) { workInfos ->
        (downloadsSource.g() as List<Download>?)?.let {
          r(it to workInfos)
        }
      }
    })
  }

  fun createDownload(
    tileLayer: TileProviderLayer,
    bounds: CoordinateBounds,
    date: Instant = Instant.now(),
    routeLabel: String? = null,
  ): Single<Long> =
    downloadDao.observeDownload(
      Download(
        createdAt = date,
        latitudeMin = bounds.northwest().latitude(),
        longitudeMin = bounds.northwest().longitude(),
        latitudeMax = bounds.southeast().latitude(),
        longitudeMax = bounds.southeast().longitude(),
        tileLayerId = tileLayer.id.toString(),
        tileLayerLabel = tileLayer.label,
        maxZoom = tileLayer.zoomMax.getMaxDownloadZoom(),
        routeLabel = routeLabel,
        progress = 0
      )
    )
      .p { downloadId ->
        workManager.enqueueDownloadWorker(
          b_2.a_2()
            .b("downloadId", downloadId)
            .build()
        )
      }
      .subscribeOn(Schedulers.io())

  fun updateDownload(download: Download) =
    downloadDao.delete(download)
      .subscribeOn(Schedulers.io())

  /**
   * The download for the same layer is reused first; when it is finished it is reset, and any
   * other progress yields -1L. Next, a download with no layer takes this one. Otherwise a new
   * download is inserted.
   */
  fun downloadRouteTiles(route: Route, tileLayer: TileProviderLayer): Single<Long> =
    downloadDao.observeById(route.id ?: 0L)
      .t { downloads ->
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
                  download.tileLayerLabel,
                  download.latitudeMin,
                  download.longitudeMin,
                  download.latitudeMax,
                  download.longitudeMax,
                  download.routeId,
                  download.routeJson,
                  download.routeLabel,
                  0,
                  false,
                  0L,
                  tileLayer.zoomMax.getMaxDownloadZoom(),
                  0,
                  0,
                  false
                )
              )
                .H(download.id)

              else -> Single.y(-1L)
            }
          }
          ?: downloads.firstOrNull { download -> download.tileLayerId == null }
            ?.let { download ->
              updateDownload(
                download.copy(
                  tileLayerId = tileLayer.id.toString(),
                  tileLayerLabel = tileLayer.label,
                  progress = 0,
                  maxZoom = tileLayer.zoomMax.getMaxDownloadZoom()
                )
              )
                .H(download.id)
            }
          ?: downloadDao.observeDownload(
            Download(
              createdAt = Instant.now(),
              routeId = route.id,
              routeJson = gson.toJson(route),
              routeLabel = route.name,
              tileLayerId = tileLayer.id.toString(),
              tileLayerLabel = tileLayer.label,
              progress = 0,
              maxZoom = tileLayer.zoomMax.getMaxDownloadZoom()
            )
          )
      }
      .p { downloadId ->
        listRefresher.addFilters(RouteFilter.CategoryFilter.Downloaded)
        // The worker is enqueued for whichever id the lookup produced, and the Downloaded filter
        // is added first.
        workManager.enqueueDownloadWorker(
          b_2.a_2()
            .b("downloadId", downloadId)
            .build()
        )
      }
      .subscribeOn(Schedulers.io())

  /**
   * The configured download limit for this zoom, or 16 when no config is loaded.
   */
  private fun Int.getMaxDownloadZoom() =
    configRepository.data?.tilesDownload?.getMaxDownloadZoom(this) ?: 16

  // downloads without a max zoom get their bounds and zoom from the stored tiles
  private fun fillMaxZoom(download: Download) =
    download.takeIf { it.maxZoom != null } ?: run {
      // Without any stored tiles, the bounds and maxZoom both stay null.
      val tiles = mapTileDao.getByDownloadId(download.id)
        .toSet()
      val bounds = tiles.boundsOfTiles()
      download.copy(
        latitudeMin = bounds?.northwest()?.latitude(),
        longitudeMin = bounds?.northwest()?.longitude(),
        latitudeMax = bounds?.southeast()?.latitude(),
        longitudeMax = bounds?.southeast()?.longitude(),
        maxZoom = tiles.fold<MapTile, Int?>(null) { acc, current ->
          when {
            // This keeps the highest zoom among the tiles, so zooms 12, 15 and 14 give 15.
            acc == null -> current.zoom
            acc < current.zoom -> current.zoom
            else -> acc
          }
        }
      )
    }

  /**
   * Downloads run only on a network that is not roaming.
   */
  private fun z_2.enqueueDownloadWorker(data: b_2) {
    f(
      p_2.a_2(DownloadWorker::class.java)
        .k(data)
        .i(
          d_2.a_2()
            .b(n_2.NOT_ROAMING)
            .c(true)
            .a()
        )
        .b()
    )
  }
}
