/*
 * Chooses one altitude stream when the provider is built. Emulators get the fake random walk, and
 * devices without a pressure sensor get fused altitudes. Devices with a pressure sensor wait until
 * both a GGA fix and a GSA fix are current at the same moment. They then calibrate barometric
 * readings once against that fix's altitude. Every emission is a triple of altitude, the offset
 * that was applied and the provider kind.
 */
package app.location

import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.Looper
import app.altitude.SensorAltitudes
import app.tokenfilter.GgaRecord
import app.tokenfilter.RecordParser
import app.util.DeviceInfo
import app.util.ggaFixes
import app.util.gsaFixes
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.welrebex.android.data.local.location.AltitudeProvider
import io.reactivex.rxjava3.core.Observable
import java.util.Optional
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

class CombinedAltitudeProvider(
  sensorManager: SensorManager,
  fakeProvider: FakeAltitudeProvider,
  firebaseCrashlytics: FirebaseCrashlytics,
  looper: Looper
) : AltitudeSource {

  /**
   * Offset added to each barometric reading. It is cleared when the calibrated chain starts, so
   * the next reading sets it again.
   */
  private var cachedAltitude: Double? = null

  override val altitudes: Observable<Triple<Double, Double, AltitudeProvider>> = when {
    // The emulator check comes first, so emulators use fake data even if they report a pressure
    // sensor.
    DeviceInfo.isEmulator() -> fakeProvider.altitudes
    sensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE) != null -> {
      // A fix falls back to empty when no newer one arrives within 10 seconds
      val ggaFixes = ggaFixes(looper = looper, crashlytics = firebaseCrashlytics)
        .map { Optional.ofNullable(it.takeIf { it.fixQuality != null }) }
        .switchMap { Observable.just(it).mergeWith(Observable.timer(10, TimeUnit.SECONDS).map { Optional.empty<GgaRecord>() }) }
        .distinctUntilChanged()
      // Same as the GGA stream, keyed on a non-null fixLevel.
      val gsaFixes = gsaFixes(looper = looper, crashlytics = firebaseCrashlytics)
        .map { Optional.ofNullable(it.takeIf { it.fixLevel != null }) }
        .switchMap { Observable.just(it).mergeWith(Observable.timer(10, TimeUnit.SECONDS).map { Optional.empty<RecordParser>() }) }
        .distinctUntilChanged()
      // combineLatest waits for both streams to emit. firstElement then keeps only the first pair
      // in which both are present, so later fixes never change the calibration.
      Observable.combineLatest(ggaFixes, gsaFixes) { gga, gsa -> gga to gsa }
        .filter { (gga, gsa) -> gga.isPresent && gsa.isPresent }
        .map { (gga, _) -> gga.get() }
        .firstElement()
        .flatMapObservable { gga ->
          cachedAltitude = null
          // The 10-second timeout fires if no reading arrives in that gap. It raises
          // TimeoutException, which the error handler below turns into fused altitudes.
          val barometricAltitudes = SensorAltitudes.barometricAltitudes(3, SensorManager.PRESSURE_STANDARD_ATMOSPHERE)
            .timeout(10, TimeUnit.SECONDS)
            .flatMap {
              // Readings whose second value is not above 1 raise NoFixException, which also
              // switches the stream to fused altitudes.
              if (it.second > 1) Observable.just(it)
              else Observable.error(NoFixException())
            }
            .filter { it.first != null }
            .map { it.first!! }
            .map {
              // The first reading is calibrated against the altitude of the fix
              if (cachedAltitude == null) {
                // Example: if the fix altitude is 120 and the first reading is 80, the offset is
                // 40. A later reading of 85 then emits 125, with 40 as the offset.
                cachedAltitude = gga.altitude!! - it
              }
              Triple(it + cachedAltitude!!, cachedAltitude!!, AltitudeProvider.BAROMETRIC)
            }
            .onErrorResumeNext { throwable ->
              when (throwable) {
                is NoFixException, is TimeoutException ->
                  SensorAltitudes.fusedAltitudes(looper).map { Triple(it, 0.0, AltitudeProvider.NMEA_GEOIDAL) }
                else -> Observable.error(throwable)
              }
            }
          // Any other error passes through. share() keeps one sensor pipeline for all subscribers.
          barometricAltitudes
        }
        .share()
    }

    else -> SensorAltitudes.fusedAltitudes(looper).map { Triple(it, 0.0, AltitudeProvider.NMEA_GEOIDAL) }.share()
  }

  /**
   * Used only to route the stream to the fused fallback.
   */
  private class NoFixException : Exception()
}
