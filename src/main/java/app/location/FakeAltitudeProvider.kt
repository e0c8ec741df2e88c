/*
 * Emits a random-walk altitude every second, clamped to the range -430 to 8848. It is tagged
 * NMEA_GEOIDAL with a zero offset. The other providers use it on emulators.
 */
package app.location

import com.welrebex.android.data.local.location.AltitudeProvider
import io.reactivex.rxjava3.core.Observable
import java.util.concurrent.TimeUnit

class FakeAltitudeProvider : AltitudeSource {

  override val altitudes: Observable<Triple<Double, Double, AltitudeProvider>> =
    Observable.interval(1000, TimeUnit.MILLISECONDS)
      .map {
        // Each step adds a value in [-25, 25). For example, 8840 + 20 is clamped to 8848.
        currentAltitude = (currentAltitude + Math.random() * 50 - 25)
          .coerceAtLeast(BAROMETER_MIN)
          .coerceAtMost(BAROMETER_MAX)

        Triple(currentAltitude, 0.0, AltitudeProvider.NMEA_GEOIDAL)
      }
      .share()

  /**
   * Starts in the lower half of the range, between -430 and 4209. The map lambda reads it only
   * after subscription, so it is already set.
   */
  private var currentAltitude = Math.random() * (BAROMETER_MAX - BAROMETER_MIN) / 2 + BAROMETER_MIN

  companion object {
    private const val BAROMETER_MIN = -430.0
    private const val BAROMETER_MAX = 8848.0
  }

}
