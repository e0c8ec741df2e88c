/*
 * Collects Android Location fixes for one recording and derives track statistics from them:
 * duration, distance, path, times, elevations and their range, thresholded ascent and descent, and
 * speed and pace with their maxima and averages. Each statistic has a nullable cache field and a
 * BehaviorSubject. Subscribing to a public observable fills an empty cache with a full pass over
 * the locations. After that, addLocation updates only the caches that are already filled, one fix
 * at a time, and always works out inputs before the values derived from them. The get* methods
 * return a cached value at once or compute it on the io scheduler, while toHistoricTrace and
 * toLiveTrackingTrace recompute every statistic from scratch. Diagnostic streams for fix quality,
 * satellites, dilution of precision and altitude source are fed separately, most of them only when
 * allowTestingFeatures is set.
 */
package com.welrebex.android.data.model

import android.location.Location
import android.os.Build
import com.mapbox.geojson.Point
import com.welrebex.android.data.local.location.AltitudeProvider
import com.welrebex.android.data.manager.LocationManager
import app.gpx.Track
import app.gpx.TrackPoint
import app.gpx.TrackSegment
import hu.akarnokd.rxjava3.bridge.RxJavaBridge
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.kotlin.toObservable
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.BehaviorSubject
import java.time.Instant
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToLong
import app.tokenfilter.GgaRecord
import app.util.distanceMeters
import app.util.encodeDeltas
import app.util.encodePolyline
import app.util.getAltitudeOffset
import app.util.getAltitudeProvider
import app.util.lengthMeters
import app.util.toEpochMillis
import app.util.toPoint
import app.util.toSecondsSince2016

/**
 * Locations passed in become the start of the recording. locations is public and mutable, so
 * entries added to it directly skip the cache updates that addLocation performs. Each threshold is
 * the altitude change, in the units of Location.altitude, that a climb or drop must reach before
 * it counts toward ascent or descent.
 */
class RecordingTrace(
    val locationSource: LocationManager.TrackConfig,
    private val barometricThreshold: Int,
    private val gpsThreshold: Int,
    val locations: MutableList<Location> = mutableListOf(),
    private val _poiList: MutableList<Poi> = mutableListOf(),
    private val _photos: MutableList<Media> = mutableListOf(),
    val allowTestingFeatures: Boolean = false,
) {

    /**
     * Each cache is null until its statistic is first computed. addLocation updates only non-null
     * caches, so a statistic nobody has asked for costs nothing per fix. _elevation, _speed and
     * _pace are the exceptions: addLocation refreshes them on every call.
     */
    private var _ascent: Double? = null
    private var _avgPace: Double? = null
    private var _avgSpeed: Double? = null
    private var _descent: Double? = null
    private var _distance: Double? = null
    private var _duration: Long? = null
    private var _elevation: Double? = null
    private var _elevations: MutableList<Double>? = null
    private var _maxElevation: Double? = null
    private var _maxPace: Double? = null
    private var _maxSpeed: Double? = null
    private var _minElevation: Double? = null
    private var _pace: Double? = null
    private var _path: MutableList<Point>? = null
    private var _speed: Double? = null
    private var _times: MutableList<Long>? = null

    /**
     * Reference points for the ascent and descent filters, which move as the filters count or
     * reset. They persist between addLocation calls, so the step-by-step updates continue the
     * comparison that the full pass in computeAscent and computeDescent started.
     */
    private var previousAscentLocation: Location? = null
    private var previousDescentLocation: Location? = null
    /**
     * Holds the epoch millis of the location before the newest one, as set in addLocation. It
     * stays 0 until a second location arrives, and the duration update checks for that.
     */
    private var previousDuration: Long = 0L

    private val _durationObservable = BehaviorSubject.create<Long>()
    /**
     * Subscribing fills an empty cache by running the full computation on the subscribing thread.
     * The BehaviorSubject keeps the value it pushes and replays it to the new subscriber.
     * distinctUntilChanged drops repeats, such as a total that did not change after a fix. The
     * observables below follow the same pattern.
     */
    val durationObservable = _durationObservable
        .doOnSubscribe { if (_duration == null) computeDuration() }
        .distinctUntilChanged()
    private val _distanceObservable = BehaviorSubject.create<Double>()
    val distanceObservable = _distanceObservable
        .doOnSubscribe { if (_distance == null) computeDistance() }
        .distinctUntilChanged()
    private val _timesObservable = BehaviorSubject.create<List<Long>>()
    val timesObservable = _timesObservable
        .doOnSubscribe { if (_times == null) computeTimes() }
        .distinctUntilChanged()
    private val _pathObservable = BehaviorSubject.create<List<Point>>()
    val pathObservable = _pathObservable
        .doOnSubscribe { if (_path == null) computePath() }
        .distinctUntilChanged()
    private val _elevationObservable = BehaviorSubject.create<Double>()
    /**
     * The map ignores the pushed item and reads the elevation property instead, so subscribers see
     * _elevation as it stands when the signal arrives. That is NaN until a location with an
     * altitude has been stored.
     */
    val elevationObservable = _elevationObservable
        .doOnSubscribe { if (_elevation == null) computeElevation() }
        .map { elevation }
        .distinctUntilChanged()
    private val _elevationsObservable = BehaviorSubject.create<List<Double>>()
    val elevationsObservable = _elevationsObservable
        .doOnSubscribe { if (_elevations == null) computeElevations() }
        .distinctUntilChanged()
    private val _minElevationObservable = BehaviorSubject.create<Double>()
    val minElevationObservable = _minElevationObservable
        .doOnSubscribe { if (_minElevation == null) computeMinElevation() }
        .distinctUntilChanged()
    private val _maxElevationObservable = BehaviorSubject.create<Double>()
    val maxElevationObservable = _maxElevationObservable
        .doOnSubscribe { if (_maxElevation == null) computeMaxElevation() }
        .distinctUntilChanged()
    private val _ascentObservable = BehaviorSubject.create<Double>()
    val ascentObservable = _ascentObservable
        .doOnSubscribe { if (_ascent == null) computeAscent(barometricThreshold, gpsThreshold) }
        .distinctUntilChanged()
    private val _descentObservable = BehaviorSubject.create<Double>()
    val descentObservable = _descentObservable
        .doOnSubscribe { if (_descent == null) computeDescent(barometricThreshold, gpsThreshold) }
        .distinctUntilChanged()
    private val _speedObservable = BehaviorSubject.create<Double>()
    val speedObservable = _speedObservable
        .doOnSubscribe { if (_speed == null) computeSpeed() }
        .distinctUntilChanged()
    private val _maxSpeedObservable = BehaviorSubject.create<Double>()
    val maxSpeedObservable = _maxSpeedObservable
        .doOnSubscribe { if (_maxSpeed == null) computeMaxSpeed() }
        .distinctUntilChanged()
    private val _avgSpeedObservable = BehaviorSubject.create<Double>()
    val avgSpeedObservable = _avgSpeedObservable
        .doOnSubscribe { if (_avgSpeed == null) computeAvgSpeed() }
        .distinctUntilChanged()
    private val _paceObservable = BehaviorSubject.create<Double>()
    val paceObservable = _paceObservable
        .doOnSubscribe { if (_pace == null) computePace() }
        .distinctUntilChanged()
    private val _maxPaceObservable = BehaviorSubject.create<Double>()
    val maxPaceObservable = _maxPaceObservable
        .doOnSubscribe { if (_maxPace == null) computeMaxPace() }
        .distinctUntilChanged()
    private val _avgPaceObservable = BehaviorSubject.create<Double>()
    val avgPaceObservable = _avgPaceObservable
        .doOnSubscribe { if (_avgPace == null) computeAvgPace() }
        .distinctUntilChanged()
    private val _fixObservable = BehaviorSubject.create<String>()
    /**
     * Each diagnostic stream gives every subscriber a placeholder (empty string, 0, NaN or
     * BAROMETRIC) before the subject's latest value. distinctUntilChanged compares boxed values
     * with equals, under which NaN equals NaN, so a NaN placeholder followed by a NaN reading is
     * emitted once.
     */
    val fixObservable = _fixObservable.startWithItem("").distinctUntilChanged()
    private val _satelliteCountObservable = BehaviorSubject.create<Int>()
    val satelliteCountObservable = _satelliteCountObservable.startWithItem(0).distinctUntilChanged()
    private val _horizontalDilutionOfPrecisionObservable = BehaviorSubject.create<Double>()
    val horizontalDilutionOfPrecisionObservable =
        _horizontalDilutionOfPrecisionObservable.startWithItem(Double.NaN).distinctUntilChanged()
    private val _verticalDilutionOfPrecisionObservable = BehaviorSubject.create<Double>()
    val verticalDilutionOfPrecisionObservable =
        _verticalDilutionOfPrecisionObservable.startWithItem(Double.NaN).distinctUntilChanged()
    private val _elevationGpsGeoidalObservable = BehaviorSubject.create<Double>()
    val elevationGpsGeoidalObservable = _elevationGpsGeoidalObservable.startWithItem(Double.NaN).distinctUntilChanged()
    private val _elevationProviderObservable = BehaviorSubject.create<AltitudeProvider>()
    val elevationProviderObservable =
        _elevationProviderObservable.startWithItem(AltitudeProvider.BAROMETRIC).distinctUntilChanged()
    private val _elevationOffsetObservable = BehaviorSubject.create<Double>()
    val elevationOffsetObservable = _elevationOffsetObservable.startWithItem(Double.NaN).distinctUntilChanged()
    private val _horizontalPrecisionObservable = BehaviorSubject.create<Double>()
    val horizontalPrecisionObservable = _horizontalPrecisionObservable.startWithItem(Double.NaN).distinctUntilChanged()
    private val _verticalPrecisionObservable = BehaviorSubject.create<Double>()
    val verticalPrecisionObservable = _verticalPrecisionObservable.startWithItem(Double.NaN).distinctUntilChanged()
    /**
     * Read-only views of the constructor lists, not copies, so they reflect later addPoi and
     * addPhoto calls.
     */
    val poiList: List<Poi> = _poiList
    val photos: List<Media> = _photos

    /**
     * Snapshot of every derived statistic plus the newest location, produced by
     * toLiveTrackingTrace. Each pace field is the reciprocal of the matching speed.
     */
    data class LiveTrackingTrace(
        val duration: Long,
        val distance: Double,
        val times: List<Long>,
        val path: List<Point>,
        val elevations: List<Double>,
        val minElevation: Double,
        val maxElevation: Double,
        val ascent: Double,
        val descent: Double,
        val speed: Double,
        val maxSpeed: Double,
        val avgSpeed: Double,
        val pace: Double,
        val maxPace: Double,
        val avgPace: Double,
        val lastLocation: Location?,
    )

    companion object {

        /**
         * Placeholder historic trace with empty strings, an epoch-zero start and zero counts. The
         * final true sits in the position where toHistoricTrace puts the barometric-altitude flag.
         */
        fun emptyLiveHistoricTrace() = RecordingHistoricTrace(
            "",
            0,
            Instant.ofEpochMilli(0L),
            "",
            "",
            "",
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            true,
        )

        /**
         * Zero-valued snapshot with empty lists and a null lastLocation. Unlike the output of
         * toLiveTrackingTrace, it carries no NaN values.
         */
        fun emptyLiveTrackingTrace() = LiveTrackingTrace(
            0L,
            0.0,
            emptyList(),
            emptyList(),
            emptyList(),
            0.0,
            0.0,
            0.0,
            0.0,
            0.0,
            0.0,
            0.0,
            0.0,
            0.0,
            0.0,
            null,
        )
    }

    /**
     * Runs after all the subjects above exist, which the onNext calls inside addLocation need, so
     * this block must stay below them. Only elevation, speed and pace get values here. Every other
     * cache is still null, so those statistics wait for their first subscriber or getter.
     */
    init {
        if (locations.isNotEmpty()) {
            // Add and remove the last item in order to trigger all the computing and observable emitting logic
            val lastLocation = locations.removeAt(locations.lastIndex)
            addLocation(lastLocation)
        }
    }

    /**
     * Rebuilds ascent from scratch: it clears the reference point and feeds each location, from a
     * copy of the list, through the same step that addLocation uses. The result stays NaN when no
     * later location ever climbed from or matched its reference, for example on a strictly
     * descending track. toHistoricTrace maps that NaN to 0.
     */
    private fun computeAscent(barometricThreshold: Int, gpsThreshold: Int): Double {
        var ascent = Double.NaN
        previousAscentLocation = null
        locations.toList().forEach { location ->
            ascent = computeAscentWithPreviousAscentLocation(ascent, location, barometricThreshold, gpsThreshold)
        }
        this._ascent = ascent
        _ascentObservable.onNext(ascent)
        return ascent
    }

    /**
     * One step of the ascent filter. A gain below the threshold does not move the reference, so
     * small rises add up until their total from the reference reaches it. A drop, a level reading
     * or a counted gain moves the reference to this location. Example with threshold 3: altitudes
     * 100, 101, 102, 104 give differences of 1 and 2 from the reference 100, then 4, which is
     * counted. Ascent becomes 4 and the reference becomes 104.
     */
    private fun computeAscentWithPreviousAscentLocation(
        ascent: Double,
        location: Location,
        barometricThreshold: Int,
        gpsThreshold: Int,
    ): Double {
        var updatedAscent = ascent
        val diff = previousAscentLocation?.let {
            // A missing altitude counts as no change, and the reference never moves to a location
            // without an altitude.
            val de = if (location.altitude.isNaN()) 0.0 else location.altitude - it.altitude
            // A drop returns 0.0, which moves the reference down to this lower point so the next
            // climb is measured from there. Returning before the next line leaves ascent NaN if
            // only drops have been seen so far.
            if (de < 0) return@let 0.0
            if (updatedAscent.isNaN()) updatedAscent = 0.0
            // Altitude diff threshold during ascent to filter out false positive
            val threshold = if (location.getAltitudeProvider() == AltitudeProvider.BAROMETRIC) {
                barometricThreshold
            } else {
                gpsThreshold
            }
            // Reaching the threshold adds the whole difference from the reference, not just the
            // part above the threshold.
            if (de >= threshold) {
                updatedAscent += de
                previousAscentLocation = if (location.altitude.isNaN()) previousAscentLocation else location
                return@let 0.0
            }
            de
        } ?: 0.0
        // diff is 0.0 for the first location, after a drop, after a counted gain and on an exactly
        // level reading. A nonzero diff is a pending gain below the threshold, and it keeps the
        // reference where it is.
        if (diff == 0.0) {
            previousAscentLocation = if (location.altitude.isNaN()) previousAscentLocation else location
        }
        return updatedAscent
    }

    /**
     * Pace is the reciprocal of average speed. A zero speed gives Infinity, which is published as
     * NaN but returned unchanged. _avgPace is not stored here; it is written only in addLocation.
     */
    private fun computeAvgPace(): Double {
        val avgSpeed = computeAvgSpeed()
        val avgPace = 1 / avgSpeed
        _avgPaceObservable.onNext(avgPace.infinityToNaN())
        return avgPace
    }

    /**
     * Average speed is distance divided by duration in seconds, reusing the cached inputs when
     * they exist. Example: a distance of 1500 over a duration of 600000 ms gives 1500 / 600 = 2.5.
     * A zero duration gives Infinity, or NaN when distance is also 0, and that value is published
     * as is.
     */
    private fun computeAvgSpeed(): Double {
        val distance = _distance ?: computeDistance()
        val duration = _duration ?: computeDuration()
        return (distance / (duration.toDouble() / 1000)).also {
            this._avgSpeed = it
            _avgSpeedObservable.onNext(it)
        }
    }

    /**
     * Mirror of computeAscent for drops. The result is likewise NaN when no later location ever
     * fell from or matched its reference.
     */
    private fun computeDescent(barometricThreshold: Int, gpsThreshold: Int): Double {
        var descent = Double.NaN
        previousDescentLocation = null
        locations.toList().forEach { location ->
            descent = computeDescentWithPreviousDescentLocation(descent, location, barometricThreshold, gpsThreshold)
        }
        this._descent = descent
        _descentObservable.onNext(descent)
        return descent
    }

    /**
     * One step of the descent filter, working on the absolute drop. Example with threshold 3:
     * altitudes 100, 99, 98, 96 give drops of 1 and 2 from the reference 100, then 4, which is
     * counted. Descent becomes 4 and the reference becomes 96. A rise moves the reference up, so a
     * later drop is measured from that higher point.
     */
    private fun computeDescentWithPreviousDescentLocation(
        descent: Double,
        location: Location,
        barometricThreshold: Int,
        gpsThreshold: Int,
    ): Double {
        var updatedDescent = descent
        val diff = previousDescentLocation?.let {
            val de = if (location.altitude.isNaN()) 0.0 else location.altitude - it.altitude
            if (de > 0) return@let 0.0
            val dd = abs(de)
            if (updatedDescent.isNaN()) updatedDescent = 0.0
            // Altitude diff threshold during descent to filter out false positive
            val threshold = if (location.getAltitudeProvider() == AltitudeProvider.BAROMETRIC) {
                barometricThreshold
            } else {
                gpsThreshold
            }
            // Unlike the ascent step, the reference moves only through the diff check below, which
            // sees the 0.0 returned here.
            if (dd >= threshold) {
                updatedDescent += dd
                return@let 0.0
            }
            dd
        } ?: 0.0
        if (diff == 0.0) {
            previousDescentLocation = if (location.altitude.isNaN()) previousDescentLocation else location
        }
        return updatedDescent
    }

    /**
     * Total length of the polyline through all locations, as lengthMeters computes it. It replaces
     * the cache that addLocation extends one segment at a time.
     */
    private fun computeDistance(): Double {
        return locations.toList().map { it.toPoint() }.lengthMeters().also {
            this._distance = it
            _distanceObservable.onNext(it)
        }
    }

    /**
     * Duration is the timestamp span from the first location to the last, so any gap such as a
     * pause counts. An empty list or a single location gives 0.
     */
    private fun computeDuration(): Long {
        val start = locations.firstOrNull()?.toEpochMillis() ?: 0L
        val end = locations.lastOrNull()?.toEpochMillis() ?: 0L
        return (end - start).also {
            this._duration = it
            _durationObservable.onNext(it)
        }
    }

    /**
     * The current elevation, understand last known elevation.
     */
    private fun computeElevation(): Double? {
        // Scans back from the end for the newest location that has an altitude, and returns null
        // if there is none. The onNext here runs before the caller stores the result, so the
        // elevation it signals is the previous _elevation. addLocation emits again after storing.
        return locations.toList().lastOrNull { !it.altitude.isNaN() }?.altitude.also {
            _elevationObservable.onNext(elevation)
        }
    }

    /**
     * Fills each missing altitude from the nearest earlier location that has one, or else from the
     * nearest later one. An entry stays NaN only when no location has an altitude. Example: NaN,
     * 10, NaN, 12 becomes 10, 10, 10, 12. The cached list is a separate mutable copy, so
     * addLocation can append to it without changing the list already published.
     */
    private fun computeElevations(): List<Double> {
        val elevations = locations.toList().mapIndexed { index, location ->
            var alt = location.altitude
            if (alt.isNaN()) {
                val previous = locations.subList(0, index).lastOrNull { !it.altitude.isNaN() }
                if (previous != null) {
                    alt = previous.altitude
                } else {
                    val next = locations.subList(index, locations.size).firstOrNull { !it.altitude.isNaN() }
                    if (next != null) {
                        alt = next.altitude
                    }
                }
            }
            alt
        }
        val mutableElevations = elevations.toMutableList()
        _elevationsObservable.onNext(mutableElevations.toList())
        _elevations = mutableElevations
        return elevations
    }

    /**
     * Missing altitudes have been filled, so NaN appears only when no location has an altitude,
     * and then the result is NaN. An empty trace also gives NaN.
     */
    private fun computeMaxElevation(): Double {
        val elevations = _elevations ?: computeElevations()
        return (elevations.toList().maxByOrNull { it } ?: Double.NaN).also {
            this._maxElevation = it
            _maxElevationObservable.onNext(it)
        }
    }

    /**
     * Recomputes and publishes max speed first, then its reciprocal. A max speed of 0 publishes a
     * NaN pace. The raw value is returned, and _maxPace is written only in addLocation.
     */
    private fun computeMaxPace(): Double {
        val maxSpeed = computeMaxSpeed()
        val maxPace = 1 / maxSpeed
        _maxPaceObservable.onNext(maxPace.infinityToNaN())
        return maxPace
    }

    /**
     * Highest speed over all locations, skipping the infinite marker. The result is NaN when the
     * list is empty or every speed is infinite.
     */
    private fun computeMaxSpeed(): Double {
        val speeds = locations.toList().map {
            it.speed
        }.filter { speed ->
            // speed is float.POSITIVE_INFINITY, which is equivalent to no speed available
            speed != Float.POSITIVE_INFINITY
        }
        return (speeds.maxByOrNull { it }?.toDouble() ?: Double.NaN).also {
            _maxSpeed = it
            _maxSpeedObservable.onNext(it)
        }
    }

    private fun computeMinElevation(): Double {
        val elevations = _elevations ?: computeElevations()
        return (elevations.toList().minByOrNull { it } ?: Double.NaN).also {
            this._minElevation = it
            _minElevationObservable.onNext(it)
        }
    }

    /**
     * Reads the speed property, which is _speed, rather than the value computeSpeed returns.
     * addLocation stores _speed just before calling this, so there the two match.
     */
    private fun computePace(): Double {
        computeSpeed()
        val pace = 1 / speed
        _paceObservable.onNext(pace.infinityToNaN())
        return pace
    }

    /**
     * Stores a mutable copy for addLocation to append to, and publishes a separate snapshot. Later
     * appends therefore leave unchanged any list a subscriber already holds.
     */
    private fun computePath(): List<Point> {
        return locations.toList().map { it.toPoint() }.also {
            val path = it.toMutableList()
            _pathObservable.onNext(path.toList())
            _path = path
        }
    }

    /**
     * Current speed is the speed of the newest location that reports one. With none, it is 0.0
     * rather than NaN, so pace becomes Infinity and is shown as NaN. The result is published but
     * not cached here.
     */
    private fun computeSpeed(): Double {
        return (
            locations.toList().lastOrNull { location ->
                // speed is float.POSITIVE_INFINITY, which is equivalent to no speed available
                location.hasSpeed() && location.speed != Float.POSITIVE_INFINITY
            }?.speed?.toDouble() ?: 0.0
            ).also {
            _speedObservable.onNext(it)
        }
    }

    /**
     * Same copy-and-publish scheme as computePath, applied to each location's epoch millis.
     */
    private fun computeTimes(): List<Long> {
        return locations.toList().map { it.toEpochMillis() }.also {
            val times = it.toMutableList()
            _timesObservable.onNext(times.toList())
            this._times = times
        }
    }

    /**
     * Recomputes every statistic inside defer on the io scheduler, so the work runs once per
     * subscription, and each compute call also refreshes its cache and stream. Any statistic that
     * can be NaN is mapped to 0 before rounding, because roundToLong throws on NaN. The start
     * instant is the first timestamp, or the epoch when the trace is empty. Duration is converted
     * from milliseconds to rounded seconds: 90499 ms becomes 90.
     */
    fun toHistoricTrace(
        name: String = "",
        routeId: Long = 0,
        activityTypes: Set<Long>? = null,
    ): Single<RecordingHistoricTrace> {
        return Single.defer {
            Single.just(
                RecordingHistoricTrace(
                    name,
                    routeId,
                    Instant.ofEpochMilli(computeTimes().firstOrNull() ?: 0L),
                    computePath().encodePolyline(),
                    computeElevations().encodeDeltas(),
                    computeTimes().toSecondsSince2016().encodeDeltas(),
                    (computeDuration() / 1000f).roundToLong(),
                    computeDistance().roundToLong(),
                    computeAscent(barometricThreshold, gpsThreshold).let {
                        if (it.isNaN()) {
                            0
                        } else {
                            it.roundToLong()
                        }
                    },
                    computeDescent(barometricThreshold, gpsThreshold).let {
                        if (it.isNaN()) {
                            0
                        } else {
                            it.roundToLong()
                        }
                    },
                    computeMinElevation().let {
                        if (it.isNaN()) {
                            0
                        } else {
                            it.roundToLong()
                        }
                    },
                    computeMaxElevation().let {
                        if (it.isNaN()) {
                            0
                        } else {
                            it.roundToLong()
                        }
                    },
                    computeAvgSpeed().let {
                        if (it.isNaN()) {
                            0
                        } else {
                            it.roundToLong()
                        }
                    },
                    computeMaxSpeed().let {
                        if (it.isNaN()) {
                            0
                        } else {
                            it.roundToLong()
                        }
                    },
                    locations.lastOrNull()?.getAltitudeProvider() == AltitudeProvider.BAROMETRIC,
                    _poiList,
                    _photos,
                    activityTypes,
                ),
            )
        }.subscribeOn(Schedulers.io())
    }

    /**
     * An empty trace returns null instead of a Single. Otherwise every statistic is recomputed in
     * full on each subscription on the io scheduler, which also publishes to every stream. The
     * emptiness check runs at call time, while locations.last() runs later inside the deferred
     * block.
     */
    fun toLiveTrackingTrace(): Single<LiveTrackingTrace>? {
        if (locations.isEmpty()) {
            return null
        }
        return Single.defer {
            Single.just(
                LiveTrackingTrace(
                    duration = computeDuration(),
                    distance = computeDistance(),
                    times = computeTimes(),
                    path = computePath(),
                    elevations = computeElevations(),
                    minElevation = computeMinElevation(),
                    maxElevation = computeMaxElevation(),
                    ascent = computeAscent(barometricThreshold, gpsThreshold),
                    descent = computeDescent(barometricThreshold, gpsThreshold),
                    speed = computeSpeed(),
                    maxSpeed = computeMaxSpeed(),
                    avgSpeed = computeAvgSpeed(),
                    pace = computePace(),
                    maxPace = computeMaxPace(),
                    avgPace = computeAvgPace(),
                    lastLocation = locations.last(),
                ),
            )
        }.subscribeOn(Schedulers.io())
    }

    /**
     * Builds a GPX track with one segment covering all locations, pairing each with the time and
     * filled-in elevation at the same index; a NaN elevation becomes null. The RxJava 3
     * observables are bridged to RxJava 2 because Track and TrackSegment take the older type. The
     * title is the location source title plus the suffix.
     */
    fun toTrack(titleSuffix: String = ""): Track {
        val times = computeTimes()
        val elevations = computeElevations()
        // Indexing times and elevations by position assumes that locations does not grow between
        // those computations and this loop.
        val trkpts = locations.mapIndexed { index, location ->
            TrackPoint(
                location.latitude,
                location.longitude,
                times[index],
                if (elevations[index].isNaN()) {
                    null
                } else {
                    elevations[index]
                },
            )
        }
        val points = trkpts.toObservable().to(RxJavaBridge.toV2Observable())
        val segments = Observable.just(TrackSegment(points)).to(RxJavaBridge.toV2Observable())
        return Track(segments, locationSource.title + titleSuffix)
    }

    /**
     * Appends one fix and brings every already-computed statistic up to date without a full pass.
     * The order matters. previousLocation is read before the add. Distance and duration are
     * updated before average speed. _speed is set before pace. Max speed and average speed are
     * updated before their paces.
     */
    fun addLocation(location: Location) {
        if (allowTestingFeatures) {
            location.getAltitudeProvider()?.let {
                _elevationProviderObservable.onNext(it)
            }
            location.getAltitudeOffset()?.let {
                _elevationOffsetObservable.onNext(it.toDouble())
            }
            _horizontalPrecisionObservable.onNext(location.accuracy.toDouble())
            // verticalAccuracyMeters exists only from API level 26, so older devices never publish
            // vertical precision here.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                _verticalPrecisionObservable.onNext(location.verticalAccuracyMeters.toDouble())
            }
        }
        val previousLocation = locations.lastOrNull()
        if (previousLocation != null) {
            previousDuration = previousLocation.toEpochMillis()
        }
        locations.add(
            location,
        )
        // Extends a cached duration by the gap since the previous fix. Example: a cached 10000 ms,
        // with the previous fix at t and the new fix at t + 3000, gives 13000. Nothing happens
        // until a second location has set previousDuration.
        if (previousDuration != 0L) {
            _duration?.let {
                val duration = _duration?.let { it + (location.toEpochMillis() - previousDuration) }
                this._duration = duration
                _durationObservable.onNext(duration!!)
            }
        }
        // Adds only the new segment. With no previous location, the cached total is neither
        // changed nor re-emitted.
        _distance?.let {
            if (previousLocation != null) {
                val distance = it + previousLocation.toPoint().distanceMeters(
                    location.toPoint(),
                )
                _distanceObservable.onNext(distance)
                _distance = distance
            }
        }
        _times?.let {
            it.add(location.toEpochMillis())
            _timesObservable.onNext(it.toList())
        }
        _path?.let {
            it.add(location.toPoint())
            _pathObservable.onNext(it.toList())
        }
        // Recomputed on every fix, whether or not anyone has subscribed, by scanning back from the
        // end for the newest altitude.
        _elevation = computeElevation()
        _elevationObservable.onNext(elevation)
        // Appends the raw altitude, so a NaN here stays NaN instead of being filled the way
        // computeElevations would fill it.
        _elevations?.let {
            it.add(location.altitude)
            _elevationsObservable.onNext(it.toList())
        }
        // A NaN running value is replaced by the new altitude. Otherwise kotlin.math.min combines
        // the two, and it returns NaN if either argument is NaN.
        _minElevation?.let { v ->
            val minElevation = if (v.isNaN()) location.altitude else min(v, location.altitude)
            _minElevationObservable.onNext(minElevation)
            this._minElevation = minElevation
        }
        _maxElevation?.let { v ->
            val maxElevation = if (v.isNaN()) location.altitude else max(v, location.altitude)
            _maxElevationObservable.onNext(maxElevation)
            this._maxElevation = maxElevation
        }
        // Continues the filter from the stored reference point. Passing the cached value keeps
        // ascent NaN until the first climb, just as the full pass does.
        _ascent?.let { v ->
            val ascent = computeAscentWithPreviousAscentLocation(v, location, barometricThreshold, gpsThreshold)
            _ascentObservable.onNext(ascent)
            this._ascent = ascent
        }
        _descent?.let { v ->
            val descent = computeDescentWithPreviousDescentLocation(v, location, barometricThreshold, gpsThreshold)
            _descentObservable.onNext(descent)
            this._descent = descent
        }
        _speed = computeSpeed()
        // A fix without a usable speed counts as 0.0, so it never raises the maximum.
        _maxSpeed?.let { v ->
            val speed = if (location.hasSpeed() && location.speed != Float.POSITIVE_INFINITY) {
                location.speed.toDouble()
            } else {
                0.0
            }
            val maxSpeed = max(v, speed)
            _maxSpeedObservable.onNext(maxSpeed)
            this._maxSpeed = maxSpeed
        }
        // Recomputed from the cached distance and duration, and skipped when either is not cached.
        // The published value has Infinity mapped to NaN.
        _avgSpeed?.let {
            val distance = _distance
            val duration = _duration
            if (distance != null && duration != null) {
                val avgSpeed = distance / (duration.toDouble() / 1000)
                this._avgSpeed = avgSpeed
                _avgSpeedObservable.onNext(avgSpeed.infinityToNaN())
            }
        }
        // Pace follows _speed, which was set just above. A zero speed gives Infinity, which the
        // pace property reports as NaN.
        _pace = computePace()
        // Max pace and average pace come from the speeds just updated. This is the only place
        // where those two caches are stored.
        _maxSpeed?.let {
            val maxPace = 1 / it
            _maxPaceObservable.onNext(maxPace.infinityToNaN())
            this._maxPace = maxPace
        }
        _avgSpeed?.let {
            val avgPace = 1 / it
            _avgPaceObservable.onNext(avgPace.infinityToNaN())
            this._avgPace = avgPace
        }
    }

    /**
     * Publishes fix quality, satellite count, and the sum of altitude and geoidal separation, but
     * only when testing features are on. If either part of the sum is missing, NaN is published.
     */
    fun addNmeaGga(gga: GgaRecord) {
        if (allowTestingFeatures) {
            _fixObservable.onNext(gga.fixQuality.name)
            _satelliteCountObservable.onNext(gga.satelliteCount)
            _elevationGpsGeoidalObservable.onNext(
                gga.altitude?.toDouble()?.let { altitude ->
                    gga.geoidalSeparation?.toDouble()?.let { geoidalSeparation ->
                        altitude + geoidalSeparation
                    }
                } ?: Double.NaN,
            )
        }
    }

    /**
     * Adds to the list behind photos, so the media appears in that view and in the next
     * toHistoricTrace.
     */
    fun addPhoto(media: Media) {
        _photos += media
    }

    /**
     * Adds to the list behind poiList, which toHistoricTrace also passes on.
     */
    fun addPoi(poi: Poi) {
        _poiList += poi
    }

    /**
     * first is the horizontal and second the vertical dilution of precision. Unlike the other
     * diagnostics, these are published whatever allowTestingFeatures says.
     */
    fun addPrecision(dop: Pair<Double, Double>) {
        _horizontalDilutionOfPrecisionObservable.onNext(dop.first)
        _verticalDilutionOfPrecisionObservable.onNext(dop.second)
    }

    /**
     * Returns the cached ascent at once. Otherwise it runs the full computation on the io
     * scheduler, which also fills the cache and publishes to ascentObservable. The getters below
     * share this shape, though whether the computation fills the cache depends on the compute
     * method.
     */
    fun getAscent(): Single<Double> {
        val ascent = _ascent
        return if (ascent != null) {
            Single.just(ascent)
        } else {
            Single.fromCallable {
                computeAscent(barometricThreshold, gpsThreshold)
            }.subscribeOn(Schedulers.io())
        }
    }

    fun getAvgPace(): Single<Double> {
        val avgPace = _avgPace
        return if (avgPace != null) {
            Single.just(avgPace)
        } else {
            Single.fromCallable {
                computeAvgPace()
            }.subscribeOn(Schedulers.io())
        }
    }

    fun getAvgSpeed(): Single<Double> {
        val avgSpeed = _avgSpeed
        return if (avgSpeed != null) {
            Single.just(avgSpeed)
        } else {
            Single.fromCallable {
                computeAvgSpeed()
            }.subscribeOn(Schedulers.io())
        }
    }

    fun getDescent(): Single<Double> {
        val descent = _descent
        return if (descent != null) {
            Single.just(descent)
        } else {
            Single.fromCallable {
                computeDescent(barometricThreshold, gpsThreshold)
            }.subscribeOn(Schedulers.io())
        }
    }

    fun getDistance(): Single<Double> {
        val distance = _distance
        return if (distance != null) {
            Single.just(distance)
        } else {
            Single.fromCallable {
                computeDistance()
            }.subscribeOn(Schedulers.io())
        }
    }

    fun getDuration(): Single<Long> {
        val duration = _duration
        return if (duration != null) {
            Single.just(duration)
        } else {
            Single.fromCallable {
                computeDuration()
            }.subscribeOn(Schedulers.io())
        }
    }

    /**
     * NaN until addLocation has stored a location with an altitude.
     */
    val elevation
        get() = _elevation ?: Double.NaN

    /**
     * Each diagnostic getter reads its subject's latest value, falling back to the same
     * placeholder its observable starts with.
     */
    val elevationGpsGeoidal
        get() = _elevationGpsGeoidalObservable.value ?: Double.NaN

    val elevationOffset
        get() = _elevationOffsetObservable.value ?: Double.NaN

    val elevationProvider
        get() = _elevationProviderObservable.value ?: AltitudeProvider.BAROMETRIC

    /**
     * Returns a copy of the cache, so later appends do not change the caller's list.
     */
    fun getElevations(): Single<List<Double>> {
        val elevations = _elevations
        return if (elevations != null) {
            Single.just(elevations.toList())
        } else {
            Single.fromCallable {
                computeElevations()
            }.subscribeOn(Schedulers.io())
        }
    }

    val fix
        get() = _fixObservable.value ?: ""

    val horizontalDilutionOfPrecision
        get() = _horizontalDilutionOfPrecisionObservable.value ?: Double.NaN

    val horizontalPrecision
        get() = _horizontalPrecisionObservable.value ?: Double.NaN

    fun getMaxElevation(): Single<Double> {
        val maxElevation = _maxElevation
        return if (maxElevation != null) {
            Single.just(maxElevation)
        } else {
            Single.fromCallable {
                computeMaxElevation()
            }.subscribeOn(Schedulers.io())
        }
    }

    fun getMaxPace(): Single<Double> {
        val maxPace = _maxPace
        return if (maxPace != null) {
            Single.just(maxPace)
        } else {
            Single.fromCallable {
                computeMaxPace()
            }.subscribeOn(Schedulers.io())
        }
    }

    fun getMaxSpeed(): Single<Double> {
        val maxSpeed = _maxSpeed
        return if (maxSpeed != null) {
            Single.just(maxSpeed)
        } else {
            Single.fromCallable {
                computeMaxSpeed()
            }.subscribeOn(Schedulers.io())
        }
    }

    fun getMinElevation(): Single<Double> {
        val minElevation = _minElevation
        return if (minElevation != null) {
            Single.just(minElevation)
        } else {
            Single.fromCallable {
                computeMinElevation()
            }.subscribeOn(Schedulers.io())
        }
    }

    /**
     * Reported as NaN both before any location arrives and when speed is 0.
     */
    val pace
        get() = _pace?.infinityToNaN() ?: Double.NaN

    fun getPath(): Single<List<Point>> {
        val path = _path
        return if (path != null) {
            Single.just(path.toList())
        } else {
            Single.fromCallable {
                computePath()
            }.subscribeOn(Schedulers.io())
        }
    }

    val satelliteCount
        get() = _satelliteCountObservable.value ?: 0

    /**
     * NaN before the first fix. Once a location exists and none reports a speed, it is 0.0.
     */
    val speed
        get() = _speed ?: Double.NaN

    fun getTimes(): Single<List<Long>> {
        val times = _times
        return if (times != null) {
            Single.just(times.toList())
        } else {
            Single.fromCallable {
                computeTimes()
            }.subscribeOn(Schedulers.io())
        }
    }

    val verticalDilutionOfPrecision
        get() = _verticalDilutionOfPrecisionObservable.value ?: Double.NaN

    val verticalPrecision
        get() = _verticalPrecisionObservable.value ?: Double.NaN

    fun isEmpty(): Boolean {
        // Reads the locations, so it holds before any path has been computed.
        return locations.isEmpty()
    }

    /**
     * Maps only positive infinity; negative infinity and NaN pass through unchanged.
     */
    private fun Double.infinityToNaN(): Double {
        return if (this == Double.POSITIVE_INFINITY) {
            Double.NaN
        } else {
            this
        }
    }
}
