/*
 * On devices this emits GNSS altitudes from SensorAltitudes, tagged NMEA_GEOIDAL with a zero
 * offset and shared among subscribers. On emulators it passes through the fake stream.
 */
package app.location

import android.os.Looper
import app.altitude.SensorAltitudes
import app.util.DeviceInfo
import com.welrebex.android.data.local.location.AltitudeProvider
import io.reactivex.rxjava3.core.Observable

class GnssAltitudeProvider(
  fakeProvider: FakeAltitudeProvider,
  looper: Looper
) : AltitudeSource {

  override val altitudes: Observable<Triple<Double, Double, AltitudeProvider>> = when {
    DeviceInfo.isEmulator() -> fakeProvider.altitudes
    else -> SensorAltitudes.gnssAltitudes(looper).map { Triple(it, 0.0, AltitudeProvider.NMEA_GEOIDAL) }.share()
  }

}
