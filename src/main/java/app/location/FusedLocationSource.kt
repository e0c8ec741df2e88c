/*
 * Turns fused-provider callbacks into Rx streams. The class registers itself as the
 * LocationCallback while locations has subscribers and pushes results into a subject. share()
 * gives all subscribers a single registration and removes it when the last one disposes.
 * lastLocationSingle is a one-shot lookup. It falls back to the location stored in preferences,
 * then completes empty.
 */
package app.location

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.os.Looper
import androidx.core.location.LocationRequestCompat
import app.notifications.PreferencesHelper
import app.permissions.isPermissionGranted
import app.util.toLocationRequest as toPlayServicesLocationRequest
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationAvailability
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationResult
import com.google.android.gms.tasks.Task
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.core.MaybeEmitter
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject
import timber.log.Timber

class FusedLocationSource(
  private val context: Context,
  private val fusedLocationProviderClient: FusedLocationProviderClient,
  private val sharedPreferencesHelper: PreferencesHelper,
  private val locationRequest: LocationRequestCompat,
  private val looper: Looper
) : LocationSource, LocationCallback() {

  /**
   * A PublishSubject has no replay, so subscribers see only results delivered after they
   * subscribe.
   */
  private val subject = PublishSubject.create<Location>()

  // Location updates run only while someone is subscribed
  override val locations: Observable<Location> = subject
    .doOnSubscribe { startLocationUpdates() }
    .doOnDispose { stopLocationUpdates() }
    .share()

  /**
   * Runs the lookup again on every subscription.
   */
  val lastLocationSingle: Maybe<Location> = Maybe.create { emitLastKnownLocation(it) }

  private fun emitLastKnownLocation(emitter: MaybeEmitter<Location>) {
    // Without fine-location permission, the client is skipped and only the stored map location can
    // be emitted.
    if (context.isPermissionGranted(Manifest.permission.ACCESS_FINE_LOCATION)) {
      fusedLocationProviderClient.lastLocation.addOnCompleteListener { handleLastLocation(emitter, it) }
    } else {
      sharedPreferencesHelper.lastMapLocation?.let { emitter.onSuccess(it) } ?: emitter.onComplete()
    }
  }

  /**
   * Fallback order is the successful task result, then the stored map location, then an empty
   * completion. A failed task and a null result both fall through.
   */
  private fun handleLastLocation(emitter: MaybeEmitter<Location>, task: Task<Location>) {
    (if (task.isSuccessful) task.result else null)?.let { emitter.onSuccess(it) } ?: sharedPreferencesHelper.lastMapLocation?.let { emitter.onSuccess(it) } ?: emitter.onComplete()
  }

  private fun stopLocationUpdates() {
    fusedLocationProviderClient.removeLocationUpdates(this)
  }

  @SuppressLint("MissingPermission")
  private fun startLocationUpdates() {
    // Converts the compat request into the Play services request. Results arrive on this callback
    // on the given looper.
    fusedLocationProviderClient.requestLocationUpdates(
      locationRequest.toPlayServicesLocationRequest(),
      this, looper
    )
  }

  /**
   * Availability changes are only logged and never reach the stream.
   */
  override fun onLocationAvailability(availability: LocationAvailability) {
    Timber.d("onLocationAvailability: %b", availability.isLocationAvailable)
  }

  override fun onLocationResult(result: LocationResult) {
    // Only the newest location in a batch is emitted, and earlier ones are dropped.
    result.lastLocation?.let { subject.onNext(it) }
  }

  interface LocationSourceListener : LocationProviderFactory {}

  /** Builds a source for a request on the main looper (the route-search onboarding's last location). */
  class Factory @Inject constructor(
    @ApplicationContext private val context: Context,
    private val fusedLocationProviderClient: FusedLocationProviderClient,
    private val sharedPreferencesHelper: PreferencesHelper,
  ) {
    /**
     * Sources built here always deliver callbacks on the main looper.
     */
    fun createWithDefaults(locationRequest: LocationRequestCompat) = FusedLocationSource(
      context, fusedLocationProviderClient, sharedPreferencesHelper, locationRequest, Looper.getMainLooper()
    )
  }
}
