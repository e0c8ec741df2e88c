/*
 * Mirrors a local recording to a remote live-tracking session. A tracking loaded by
 * fetchLiveTracking or restored from preferences starts subscribeToRecording. That call merges
 * recording-state changes, the first point of each new trace and a repeating timer into status
 * posts and incremental buffer uploads. bufferIndex and traceDataIndex are shared by all three
 * streams: they give the next buffer id and the first path point not yet sent. START and PAUSE
 * persist this state, while CANCEL, STOP or a pending stop wipe it and dispose the subscription.
 */
package com.welrebex.android.data.manager

import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single

import io.reactivex.rxjava3.disposables.Disposable

import timber.log.Timber

import androidx.annotation.Keep

import app.notifications.PreferencesHelper

import app.util.getBatteryLevel
import app.util.asRxFlowable
import app.util.encodeDeltas
import app.util.encodePolyline

import api.LiveTrackingRepository

import com.google.gson.Gson
import com.welrebex.android.data.model.LiveTracking
import com.welrebex.android.data.model.LiveTrackingBuffer
import com.welrebex.android.data.model.LiveTrackingDataInterval
import com.welrebex.android.data.model.LiveTrackingStatus
import com.welrebex.android.data.model.RecordingTrace
import com.welrebex.android.data.model.Route

import java.util.concurrent.TimeUnit
import javax.inject.Inject
import javax.inject.Singleton

import kotlin.math.roundToInt
import kotlin.math.roundToLong

@Singleton
class LiveTrackingManager @Inject constructor(
  private val sharedPreferencesHelper: PreferencesHelper,
  private val liveTrackingApi: LiveTrackingRepository,
  private val recordingManager: RecordingManager,
  private val gson: Gson
) {
  /**
   * The merged stream from subscribeToRecording; it is replaced on each resubscribe and disposed
   * by clearState.
   */
  private var subscription: Disposable? = null
  private var liveTracking: LiveTracking? = null
  private var bufferIndex = 0
  private var traceDataIndex = 0
  /**
   * Latches to true once any non-STOP recording state is seen, and is reset only by clearState.
   */
  private var recording = false
  private var stopPending = false

  init {
    // When the recording manager reports nothing restored, any leftover tracking is cancelled or
    // cleared; otherwise the persisted upload progress is reloaded.
    recordingManager.restoredFlowable
      .flatMapCompletable { restored ->
        if (!restored) {
          deferCancelTracking()
        } else {
          restoreState()
          Completable.complete()
        }
      }
      .subscribe()
  }

  private fun restoreState() {
    val encodedState = sharedPreferencesHelper.liveTrackingStateSave.get()
    // Decoding is skipped when nothing is stored. The saved entry is deleted after a successful
    // load and also after a failed decode, so a bad entry is never retried.
    if (encodedState.isNotEmpty()) {
      try {
        gson.fromJson(encodedState, Save::class.java)?.also {
          liveTracking = it.liveTracking
          bufferIndex = it.bufferIndex
          traceDataIndex = it.traceDataIndex
          // A recording that is still running counts as already started, so a later STOP is
          // treated as a pending stop.
          recording = recordingManager.state != RecordingManager.State.STOP
          subscribeToRecording()
          sharedPreferencesHelper.liveTrackingStateSave.delete()
        }
      } catch (e: Exception) {
        sharedPreferencesHelper.liveTrackingStateSave.delete()
        Timber.e(e)
      }
    }
  }

  private fun saveState() {
    val liveTracking = liveTracking
    if (liveTracking != null) {
      try {
        sharedPreferencesHelper.liveTrackingStateSave.set(
          gson.toJson(Save(liveTracking, bufferIndex, traceDataIndex))
        )
      } catch (_: Exception) {
      }
    }
  }

  /**
   * Each inner Completable logs and swallows its own errors, so a failed upload or status post
   * does not end the merged stream.
   */
  private fun subscribeToRecording() {
    val newSubscription = Completable.merge(
      listOf(

        recordingManager.stateFlowable
          .flatMapCompletable {
            // stopPending is true only for a STOP that follows an active recording. A STOP seen
            // while nothing was recording posts nothing.
            stopPending = recording && it == RecordingManager.State.STOP
            recording = recording || it != RecordingManager.State.STOP
            if (recording) postStatus(LiveTrackingStatus.fromRecordingState(it)).doOnError { e -> Timber.e(e) }.onErrorComplete()
            else Completable.complete()
          },

        recordingManager.traceEventFlowable
          .flatMap {
            it.pathObservable
              .toFlowable(BackpressureStrategy.LATEST)
          }
          .filter { it.size == 1 }
          .flatMapCompletable { uploadTrace(recordingManager.currentTrace).doOnError { e -> Timber.e(e) }.onErrorComplete() },

        // Periodic upload at the configured interval
        recordingManager.stateFlowable
          .switchMap {
            sharedPreferencesHelper.liveTrackingDataInterval.asRxFlowable()
              .map {
                LiveTrackingDataInterval
                  .getOrDefault(it)
                  .minutes
                  .toLong()
              }
          }
          .switchMap {
            // switchMap restarts this repeating timer on each state or interval change, so uploads
            // repeat at the interval.
            Observable.interval(it, it, TimeUnit.MINUTES)
          }
          .switchMapCompletable {
            if (recording) uploadTrace(recordingManager.currentTrace).doOnError { e -> Timber.e(e) }.onErrorComplete()
            else Completable.complete()
          }
      )
    ).subscribe(
      {
        if (stopPending) clearState()
      },
      {
        Timber.d("startListeningForEvent: ")
      })
    // The old subscription is disposed only after the new one is built, so no listening gap
    // occurs.
    subscription?.dispose()
    subscription = newSubscription
  }

  /**
   * A null trace is sent as an empty live-tracking trace. Nothing is sent without a tracking hash.
   */
  private fun uploadTrace(trace: RecordingTrace?): Completable {
    val hash = liveTracking?.hash
    return if (liveTracking != null && hash != null)
      (trace?.toLiveTrackingTrace() ?: Single.just(RecordingTrace.emptyLiveTrackingTrace()))
        .flatMapCompletable {
          uploadTrackingTrace(hash, it)
        }
    else Completable.complete()
  }

  private fun uploadTrackingTrace(
    hash: String,
    tracking: RecordingTrace.LiveTrackingTrace,
  ): Completable {
    // Only unsent points go out. For example, with traceDataIndex 5 and an 8-point path, indices
    // 5..7 send 3 points. If the path has no points past traceDataIndex, the range is empty and
    // nothing is uploaded.
    val indices = traceDataIndex..tracking.path.lastIndex
    return if (indices.isEmpty()) Completable.complete()
    else liveTrackingApi.uploadBuffer(
      hash,
      LiveTrackingBuffer(
        id = bufferIndex,
        pointShapeEncoded = tracking.path.slice(indices).encodePolyline(),
        pointElevationEncoded = tracking.elevations.slice(indices).encodeDeltas(),
        lengthInMeter = tracking.distance.toLong(),
        ascentInMeter = tracking.ascent.toLong(),
        descentInMeter = tracking.descent.toLong(),
        speedInMeterPerSecond = tracking.speed,
        durationInSecond = (tracking.duration / 1000f).roundToLong(),
        batteryLevelInPercent = getBatteryLevel()?.roundToInt()
      )
    )
      .andThen(
        Completable.fromAction {
          // Counters advance only after the upload succeeds, so a failed upload resends the same
          // points under the same buffer id next time.
          bufferIndex++
          traceDataIndex = tracking.path.lastIndex + 1
        }
      )
      .cache()
  }

  private fun postStatus(status: LiveTrackingStatus): Completable {
    val hash = liveTracking?.hash
    return if (liveTracking != null && hash != null)
      // After the status update, pending points are uploaded. cache() keeps a second subscriber
      // from repeating the requests.
      liveTrackingApi.updateStatus(hash, status)
        .andThen(uploadTrace(recordingManager.currentTrace))
        .cache()
        .doOnComplete { afterStatusPosted(status) }
    else Completable.complete()
  }

  private fun afterStatusPosted(status: LiveTrackingStatus) {
    // START and PAUSE persist progress so it survives a restart. CANCEL and STOP drop it. Other
    // statuses change nothing.
    when (status) {
      LiveTrackingStatus.START,
      LiveTrackingStatus.PAUSE -> saveState()
      LiveTrackingStatus.CANCEL,
      LiveTrackingStatus.STOP -> clearState()
      else -> {}
    }
  }

  /**
   * With an active tracking and no stop pending, CANCEL is posted, and its success clears state.
   * Otherwise the state is cleared locally.
   */
  private fun cancelOrClear(): Completable =
    if (liveTracking != null && !stopPending) postStatus(LiveTrackingStatus.CANCEL)
    else {
      clearState()
      Completable.complete()
    }

  private fun clearState() {
    liveTracking = null
    subscription?.dispose()
    bufferIndex = 0
    traceDataIndex = 0
    recording = false
    stopPending = false
    sharedPreferencesHelper.liveTrackingStateSave.delete()
  }

  /**
   * Deferring means the choice between posting CANCEL and clearing is made at subscription time,
   * using the state at that moment.
   */
  fun deferCancelTracking(): Completable = Completable.defer { cancelOrClear() }

  fun currentLiveTracking(): LiveTracking? = liveTracking

  /** The route being followed, which a new tracking is shared for. */
  val currentRoute: Route?
    get() = sharedPreferencesHelper.followingRoute

  /**
   * The counters reset as soon as the request is subscribed. Once the tracking arrives, it becomes
   * current and listening starts.
   */
  fun fetchLiveTracking(id: Long?): Single<LiveTracking> =
    liveTrackingApi.getLiveTracking(id)
      .doOnSubscribe {
        bufferIndex = 0
        traceDataIndex = 0
      }
      .map {
        liveTracking = it
        subscribeToRecording()
        it
      }

  /**
   * Snapshot written by saveState and read by restoreState.
   */
  @Keep
  data class Save(
    val liveTracking: LiveTracking,
    val bufferIndex: Int,
    val traceDataIndex: Int
  )
}
