package app.location

import android.location.Location
import com.welrebex.android.data.local.location.AltitudeProvider
import io.reactivex.rxjava3.core.Observable

/** Location fixes of one provider (GPS, fused or NMEA GGA), running while subscribed. */
interface LocationSource {
    val locations: Observable<Location>
}

/** Altitudes of one provider: the altitude, its offset from the raw reading and the provider. */
interface AltitudeSource {
    val altitudes: Observable<Triple<Double, Double, AltitudeProvider>>
}
