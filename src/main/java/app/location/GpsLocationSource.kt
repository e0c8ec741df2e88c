/*
 * Streams GPS-provider locations through RxLocationManager, shared among subscribers. The private
 * last-location Maybe prefers the last known GPS fix when fine-location permission is granted. It
 * falls back to the location stored in preferences, then completes empty.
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
import net.samystudio.rxlocationmanager.Provider
import net.samystudio.rxlocationmanager.RxLocationManager
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.core.MaybeEmitter
import io.reactivex.rxjava3.core.Observable

class GpsLocationSource(
  private val context: Context,
  private val sharedPreferencesHelper: PreferencesHelper,
  locationRequest: LocationRequestCompat,
  looper: Looper
) : LocationSource {

  /**
   * share() keeps a single update request with the location manager for all concurrent
   * subscribers.
   */
  override val locations: Observable<Location> =
    RxLocationManager.requestLocationUpdates(Provider.GPS, locationRequest, looper).share()
  private val lastLocationSingle: Maybe<Location> = Maybe.create { emitLastKnownLocation(it) }

  private fun emitLastKnownLocation(emitter: MaybeEmitter<Location>) {
    if (context.isPermissionGranted(Manifest.permission.ACCESS_FINE_LOCATION)) {
      // A null last known fix falls through to the stored map location, then to an empty
      // completion.
      RxLocationManager.locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER)
        ?.let { emitter.onSuccess(it) } ?: sharedPreferencesHelper.lastMapLocation?.let { emitter.onSuccess(it) } ?: emitter.onComplete()
    } else {
      // Without permission, the location manager is never queried.
      sharedPreferencesHelper.lastMapLocation?.let { emitter.onSuccess(it) } ?: emitter.onComplete()
    }
  }

}
