// Stand-in for net.samystudio.rxlocationmanager (RxJava streams over android.location.LocationManager;
// no registry here serves it): the platform LocationManager's updates and NMEA sentences as
// Observables, registered on subscription and removed on dispose. androidx.startup hands it the
// application context (RxLocationManagerInitializer, listed in the manifest).
package net.samystudio.rxlocationmanager

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.location.OnNmeaMessageListener
import android.os.Handler
import android.os.Looper
import androidx.core.location.LocationListenerCompat
import androidx.core.location.LocationManagerCompat
import androidx.core.location.LocationRequestCompat
import androidx.startup.Initializer
import io.reactivex.rxjava3.core.Observable
import net.samystudio.rxlocationmanager.nmea.Nmea

enum class Provider(val providerName: String) {
    GPS(LocationManager.GPS_PROVIDER),
}

@SuppressLint("MissingPermission")
object RxLocationManager {
    internal lateinit var context: Context

    val locationManager: LocationManager
        get() = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager

    fun requestLocationUpdates(provider: Provider, request: LocationRequestCompat, looper: Looper): Observable<Location> =
        Observable.create { emitter ->
            val listener = LocationListenerCompat { emitter.onNext(it) }
            LocationManagerCompat.requestLocationUpdates(locationManager, provider.providerName, request, listener, looper)
            emitter.setCancellable { LocationManagerCompat.removeUpdates(locationManager, listener) }
        }

    fun observeNmea(looper: Looper): Observable<Nmea> =
        Observable.create { emitter ->
            val listener = OnNmeaMessageListener { message, timestamp -> emitter.onNext(Nmea(message, timestamp)) }
            locationManager.addNmeaListener(listener, Handler(looper))
            emitter.setCancellable { locationManager.removeNmeaListener(listener) }
        }
}

class RxLocationManagerInitializer : Initializer<Unit> {
    override fun create(context: Context) {
        RxLocationManager.context = context.applicationContext
    }

    override fun dependencies(): List<Class<out Initializer<*>>> = emptyList()
}
