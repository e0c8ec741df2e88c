/*
 * Builds one location stream from a chosen location source and an altitude source, optionally
 * smooths coordinates with per-axis Kalman filters, and fills in missing bearing and speed from
 * the previous fix. The results go to Mapbox location consumers. Subscribing to the stream starts
 * a Play Services location-settings check, and failures are published on settingsErrorStream.
 * Disposing it saves the last fix to preferences and resets the filters. registerLocationConsumer
 * starts a single main-thread subscription. In HEADING mode, HeadingProvider bearings go to every
 * registered consumer.
 */
package com.welrebex.android.data.manager

import android.content.Context
import android.location.Location
import android.os.Bundle
import android.os.Looper
import androidx.core.location.LocationRequestCompat
import androidx.core.os.bundleOf
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.SettingsClient
import com.mapbox.maps.plugin.PuckBearingSource
import com.mapbox.maps.plugin.locationcomponent.LocationConsumer
import com.mapbox.maps.plugin.locationcomponent.LocationConsumer2
import com.mapbox.maps.plugin.locationcomponent.LocationProvider
import com.welrebex.android.data.local.location.AltitudeProvider
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.PublishSubject
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.TimeUnit
import app.location.AltitudeObservableFactory
import app.location.LocationProviderFactory
import app.notifications.PreferencesHelper
import app.rx.composeWithDefault
import app.util.bearingTo
import app.util.distanceMeters
import app.util.toEpochMillis
import app.util.toLocationRequest as toPlayServicesLocationRequest
import app.util.toPoint

/**
 * Both factory maps are looked up with getValue while the properties initialise, so a provider
 * with no factory in its map makes construction throw NoSuchElementException.
 */
class LocationManager(
    private val context: Context,
    private val settingsClient: SettingsClient,
    private val sharedPreferencesHelper: PreferencesHelper,
    locationProviderObservableFactories: Map<com.welrebex.android.data.local.location.LocationProvider, @JvmSuppressWildcards LocationProviderFactory>,
    altitudeProviderObservableFactories: Map<AltitudeProvider, @JvmSuppressWildcards AltitudeObservableFactory>,
    locationProvider: com.welrebex.android.data.local.location.LocationProvider,
    altitudeProvider: AltitudeProvider,
    private val filter: LocationFilter,
    private val useLastLocation: Boolean,
    val locationRequest: LocationRequestCompat,
    private val looper: Looper,
) : LocationProvider {
    /**
     * Holds the fix emitted before the current one, because filterLocation runs before doOnNext
     * updates it. It is not cleared on dispose, so it carries over into later subscriptions.
     */
    private var lastLocation: Location? = null

    /**
     * A non-null value means the shared subscription is running, which keeps later registrations
     * from subscribing again.
     */
    private var locationDisposable: Disposable? = null

    /**
     * Each axis keeps its own estimate and covariance, so latitude, longitude and altitude are
     * smoothed independently.
     */
    private val latitudeFilter = KalmanFilter()
    private val longitudeFilter = KalmanFilter()
    private val altitudeFilter = KalmanFilter()

    private val locationObservable = locationProviderObservableFactories
        .getValue(locationProvider)
        .create(locationRequest, looper)

    private val altitudeObservable = altitudeProviderObservableFactories
        .getValue(altitudeProvider)
        .create(looper)

    private val headingProvider = HeadingProvider(context)
    /**
     * Every consumer in the set receives heading updates, whichever consumer started the
     * subscription.
     */
    private val bearingListener = HeadingProvider.OnBearingListener { value ->
        consumers.forEach {
            it.onBearingUpdated(value.toDouble())
        }
    }

    /**
     * A PublishSubject does not replay, so only subscribers present when a check fails see that
     * error.
     */
    private val errorSubject = PublishSubject.create<ApiException>()

    // Iterators are backed by a snapshot of the set taken when they were created
    private val consumers = CopyOnWriteArraySet<LocationConsumer>()
    /**
     * Because the default is HEADING, the first registration also attaches the heading listener.
     */
    private var bearingSource = PuckBearingSource.HEADING

    /**
     * Mutates and returns the same Location. For GPS_ELLIPSOIDAL the fix keeps its own altitude;
     * any other provider overwrites it. The provider and offset are stored in extras, and a Bundle
     * is created if the fix had none.
     */
    private fun applyAltitude(location: Location, value: Double, offset: Double, provider: AltitudeProvider?): Location {
        if (provider != AltitudeProvider.GPS_ELLIPSOIDAL) {
            location.altitude = value
        }
        if (provider != null) {
            location.extras = location.extras ?: Bundle()
            location.extras?.apply {
                putAll(bundleOf(
                    "altitudeProvider" to provider,
                    "altitudeOffset" to offset,
                ))
            }
        }

        return location
    }

    val locationStream: Observable<Location> = run {
        val locationStream = locationObservable.locations

        // GPS_ELLIPSOIDAL needs no second stream, so it records offset 0.0. Other providers use
        // withLatestFrom, which drops fixes that arrive before the altitude stream has emitted.
        val locationsWithAltitude = when (altitudeProvider) {
            AltitudeProvider.GPS_ELLIPSOIDAL -> {
                locationStream
                    .map { location ->
                        applyAltitude(location, location.altitude, 0.0, AltitudeProvider.GPS_ELLIPSOIDAL)
                    }
            }
            else -> {
                locationStream
                    .withLatestFrom(altitudeObservable.altitudes, { location, altitude ->
                        val altitudeValue = altitude.first.let {
                            if (it.isNaN()) {
                                location.altitude
                            } else {
                                it
                            }
                        }

                        applyAltitude(location, altitudeValue, altitude.second, altitude.third)
                    })
            }
        }

        // getLastKnownLocation is evaluated once, while this property initialises and lastLocation
        // is still null, so the default always comes from preferences. Each new subscription
        // repeats the settings check.
        locationsWithAltitude
            .map { filterLocation(it) }
            .doOnNext { lastLocation = it }
            .doOnSubscribe { requestLocationSettings() }
            .doOnDispose { resetFilters() }
            .subscribeOn(Schedulers.io())
            .composeWithDefault(defaultValue = if (useLastLocation) getLastKnownLocation() else null)
    }

    val settingsErrorStream = errorSubject

    /**
     * Changes the incoming Location in place rather than copying it.
     */
    private fun filterLocation(location: Location): Location {
        when (filter) {
            LocationFilter.KALMAN -> {
                location.latitude = latitudeFilter.filter(location.latitude)
                location.longitude = longitudeFilter.filter(location.longitude)
                if (location.hasAltitude()) {
                    location.altitude = altitudeFilter.filter(location.altitude)
                }
            }
            LocationFilter.NONE -> Unit
        }

        // Speed is distance divided by elapsed seconds. Two fixes 50 m apart with timestamps
        // 10,000 ms apart give 10,000,000,000 ns, which is 10 s, so the speed is 5 m/s. Equal or
        // reversed timestamps give 0. With no previous fix, a missing bearing or speed stays
        // unset.
        lastLocation?.also { lastLocation ->
            if (!location.hasBearing()) {
                location.bearing = lastLocation.toPoint().bearingTo(location.toPoint()).toFloat()
            }

            if (!location.hasSpeed()) {
                val elapsedNanos = TimeUnit.MILLISECONDS.toNanos(location.toEpochMillis() - lastLocation.toEpochMillis())

                location.speed = when {
                    elapsedNanos <= 0 -> 0f
                    else -> (lastLocation.toPoint().distanceMeters(location.toPoint())
                        / (elapsedNanos.toDouble() / TimeUnit.SECONDS.toNanos(1)))
                        .toFloat()
                }
            }
        }

        return location
    }

    /**
     * Converts the compat request to a Play Services request so the check matches the request the
     * stream uses.
     */
    private fun requestLocationSettings() {
        settingsClient.checkLocationSettings(LocationSettingsRequest.Builder()
            .addLocationRequest(locationRequest.toPlayServicesLocationRequest())
            .setAlwaysShow(true)
            .build())
            .addOnCompleteListener { task ->
                try {
                    // getResult throws ApiException when the settings check fails. The exception
                    // is forwarded to settingsErrorStream.
                    task.getResult(ApiException::class.java)
                } catch (ex: ApiException) {
                    // The Tasks API runs listeners added without an executor on the main thread,
                    // so errors are emitted there.
                    errorSubject.onNext(ex)
                }
            }
    }

    /**
     * The last fix is persisted before the filters reset, so getLastKnownLocation can still return
     * it after the manager is recreated.
     */
    private fun resetFilters() {
        lastLocation?.also { sharedPreferencesHelper.lastMapLocation = it }
        latitudeFilter.reset()
        longitudeFilter.reset()
        altitudeFilter.reset()
    }

    /**
     * A fix from the current session takes precedence over the one saved in preferences.
     */
    fun getLastKnownLocation() = lastLocation ?: sharedPreferencesHelper.lastMapLocation

    override fun registerLocationConsumer(locationConsumer: LocationConsumer) {
        if (locationDisposable == null) {
            // Only the first registration subscribes, and delivery is switched to the main thread
            // for the Mapbox consumer callbacks.
            locationDisposable = locationStream
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { location ->
                    val disablePuckAnimation = sharedPreferencesHelper.disablePuckAnimation.get()
                    if (disablePuckAnimation) {
                        // Setting the animator duration to 0 makes the puck jump to the new point
                        // instead of animating.
                        locationConsumer.onLocationUpdated(location.toPoint()) {
                            duration = 0L
                        }
                    } else {
                        locationConsumer.onLocationUpdated(location.toPoint())
                    }

                    when (bearingSource) {
                        // In COURSE mode the bearing comes from the fix itself, which may have
                        // been derived from the previous fix in filterLocation.
                        PuckBearingSource.COURSE -> {
                            locationConsumer.onBearingUpdated(location.bearing.toDouble())
                        }
                        PuckBearingSource.HEADING -> Unit
                    }

                    // Accuracy radius only exists on LocationConsumer2, so plain consumers skip
                    // it.
                    when (locationConsumer) {
                        is LocationConsumer2 -> {
                            locationConsumer.onAccuracyRadiusUpdated(location.accuracy.toDouble())
                        }
                    }
                }

            // The heading listener is attached together with the subscription; setBearingSource
            // handles switches made later.
            if (bearingSource == PuckBearingSource.HEADING) {
                headingProvider.addBearingListener(bearingListener)
            }
        }

        // The set ignores a consumer that is already registered.
        consumers.add(locationConsumer)
    }

    /**
     * The listener is toggled only while consumers exist. When there are none, the next
     * registration attaches it if needed.
     */
    fun setBearingSource(source: PuckBearingSource) {
        if (source == bearingSource) {
            return
        }

        bearingSource = source
        if (consumers.isNotEmpty()) {
            when (bearingSource) {
                PuckBearingSource.HEADING -> headingProvider.addBearingListener(bearingListener)
                PuckBearingSource.COURSE -> headingProvider.removeBearingListener(bearingListener)
            }
        }
    }

    override fun unRegisterLocationConsumer(locationConsumer: LocationConsumer) {
        // Disposing runs doOnDispose, which saves the last fix and resets the filters.
        locationDisposable?.dispose()
        locationDisposable = null

        consumers.remove(locationConsumer)

        if (consumers.isEmpty()) {
            if (bearingSource == PuckBearingSource.HEADING) {
                headingProvider.removeBearingListener(bearingListener)
            }
        }
    }

    class TrackConfig(
        val id: String,
        val title: String,
        val locationProvider: com.welrebex.android.data.local.location.LocationProvider,
        val altitudeProvider: AltitudeProvider,
        val filter: LocationFilter,
        val color: Int?,
    )

    /**
     * KALMAN smooths latitude, longitude and, when present, altitude. NONE passes coordinates
     * through unchanged.
     */
    enum class LocationFilter {
        KALMAN,
        NONE
    }

    // One-dimensional Kalman filter that smooths a single coordinate
    private class KalmanFilter {
        /**
         * Equal process and measurement noise give a first gain of 0.5 after the seed value.
         */
        private var processNoise = 0.000001
        private var measurementNoise = 0.000001

        private var estimate = 0.0
        private var errorCovariance = 0.0

        private var initialized = false
        private var gain = 0.0

        /**
         * Prediction adds processNoise to the covariance, gain is P/(P+R), and the covariance
         * shrinks to P·R/(P+R). From P=0: gain is 1e-6/2e-6 = 0.5 and P becomes 5e-7. On the next
         * call the gain is 1.5e-6/2.5e-6 = 0.6.
         */
        private fun updateGain() {
            gain = (errorCovariance + processNoise) / (errorCovariance + processNoise + measurementNoise)
            errorCovariance = ((errorCovariance + processNoise) * measurementNoise) /
                    (measurementNoise + errorCovariance + processNoise)
        }

        /**
         * estimate is left as it is, but clearing initialized makes the next measurement overwrite
         * it.
         */
        fun reset() {
            processNoise = 0.000001
            measurementNoise = 0.000001
            errorCovariance = 0.0
            initialized = false
        }

        /**
         * The first measurement is returned unchanged as the seed. Later measurements move the
         * estimate by gain times the residual.
         */
        fun filter(measurement: Double): Double {
            when (initialized) {
                true -> {
                    updateGain()
                    estimate += gain * (measurement - estimate)
                }
                false -> {
                    estimate = measurement
                    initialized = true
                }
            }

            return estimate
        }

        companion object
    }

    /**
     * Callers that omit the defaults get useLastLocation true and the main looper for provider
     * callbacks.
     */
    interface LocationManagerFactory {
        fun create(
            locationProvider: com.welrebex.android.data.local.location.LocationProvider,
            altitudeProvider: AltitudeProvider,
            filter: LocationFilter,
            locationRequest: LocationRequestCompat,
            useLastLocation: Boolean = true,
            looper: Looper = Looper.getMainLooper()
        ): LocationManager
    }

    companion object
}
