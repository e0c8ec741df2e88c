/*
 * On emulators this passes through the fake random altitudes. On devices it completes at once
 * without emitting any altitude.
 */
package app.location

import android.os.Looper
import app.util.DeviceInfo
import com.welrebex.android.data.local.location.AltitudeProvider
import io.reactivex.rxjava3.core.Observable

class FallbackAltitudeProvider(
  fakeProvider: FakeAltitudeProvider,
  looper: Looper
) : AltitudeSource {

  override val altitudes: Observable<Triple<Double, Double, AltitudeProvider>> = when {
    DeviceInfo.isEmulator() -> fakeProvider.altitudes
    else -> Observable.empty()
  }

}
