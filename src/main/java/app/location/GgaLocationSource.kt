/*
 * Builds locations from the receiver's NMEA GGA fixes by writing each fix's coordinates into the
 * latest Location from the GPS provider. The stream is then thinned to the request's interval and
 * shared. A Maybe gives a starting position from the provider's last known fix or the stored map
 * location.
 */
package app.location

import android.Manifest
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import androidx.core.location.LocationRequestCompat
import app.notifications.PreferencesHelper
import app.permissions.isPermissionGranted
import app.tokenfilter.GgaRecord
import app.util.ggaFixes
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.mapbox.geojson.Point
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.core.MaybeEmitter
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.BiFunction
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.functions.Predicate
import net.samystudio.rxlocationmanager.Provider
import net.samystudio.rxlocationmanager.RxLocationManager
import java.util.concurrent.TimeUnit

class GgaLocationSource(
    private val context: Context,
    private val sharedPreferencesHelper: PreferencesHelper,
    firebaseCrashlytics: FirebaseCrashlytics,
    locationRequest: LocationRequestCompat,
    looper: Looper
) : LocationSource {
    /**
     * withLatestFrom emits nothing until the GPS provider has sent its first Location. sample
     * keeps at most one location per intervalMillis, and share lets subscribers use one GGA
     * subscription and one provider subscription.
     */
    private val locationStream: Observable<Location> =
        ggaFixes(looper = looper, crashlytics = firebaseCrashlytics)
            .map(PointMapper)
            .filter(PointFilter)
            .withLatestFrom(
                RxLocationManager.requestLocationUpdates(Provider.GPS, locationRequest, looper),
                LocationUpdater
            )
            .sample(locationRequest.intervalMillis, TimeUnit.MILLISECONDS)
            .share()
    private val lastLocation: Maybe<Location> = Maybe.create { emitLocation(it) }

    override val locations: Observable<Location>
        get() = locationStream

    // Prefers the GPS provider's last known fix; falls back to the stored location.
    private fun emitLocation(emitter: MaybeEmitter<Location>) {
        // The run block returns true only after it emits, so the stored location is used when the
        // permission is missing or the provider has no last fix. The && order means
        // getLastKnownLocation is not called without the permission.
        if (
            context.isPermissionGranted(
                Manifest.permission.ACCESS_FINE_LOCATION
            ) && (RxLocationManager.locationManager.getLastKnownLocation(
                LocationManager.GPS_PROVIDER
            )?.run { emitter.onSuccess(this); true } ?: false)
        ) {
            return
        }
        emitCachedLocation(emitter)
    }

    private fun emitCachedLocation(emitter: MaybeEmitter<Location>) {
        // With no stored location, the Maybe completes empty.
        sharedPreferencesHelper.lastMapLocation?.run { emitter.onSuccess(this) } ?: emitter.onComplete()
    }

    private object PointMapper : Function<GgaRecord, Point> {
        override fun apply(t: GgaRecord): Point =
            Point.fromLngLat(t.longitude ?: 0.0, t.latitude ?: 0.0)
    }

    private object PointFilter : Predicate<Point> {
        /**
         * PointMapper turned missing coordinates into 0.0, so this drops a fix that lacks either
         * one, and also any point lying exactly on the equator or the prime meridian.
         */
        override fun test(t: Point): Boolean = t.latitude() != 0.0 && t.longitude() != 0.0
    }

    private object LocationUpdater : BiFunction<Point, Location, Location> {
        /**
         * The provider's own Location object is changed and emitted, so its time, accuracy and
         * other fields stay alongside the GGA coordinates.
         */
        override fun apply(point: Point, location: Location): Location = location.apply {
            latitude = point.latitude()
            longitude = point.longitude()
        }
    }
}
