package app.altitude

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Looper
import app.util.ggaFixes
import com.welrebex.android.ContextProvider
import io.reactivex.rxjava3.core.Observable

/** Altitude streams from the device's sensors: the barometer and the satellite fixes' NMEA GGA. */
object SensorAltitudes {

    /**
     * Altitudes from the pressure sensor against [seaLevelPressure] hPa, each paired with the
     * reading's accuracy status; the altitude is the mean of the last [sampleCount] readings and
     * null until that many have arrived.
     */
    fun barometricAltitudes(sampleCount: Int, seaLevelPressure: Float): Observable<Pair<Double?, Int>> =
        Observable.create { emitter ->
            val sensorManager = ContextProvider.applicationContext.getSystemService(Context.SENSOR_SERVICE) as SensorManager
            val pressures = ArrayDeque<Float>()
            val listener = object : SensorEventListener {
                override fun onSensorChanged(event: SensorEvent) {
                    pressures.addLast(event.values[0])
                    if (pressures.size > sampleCount) pressures.removeFirst()
                    val altitude = if (pressures.size < sampleCount) null
                    else SensorManager.getAltitude(seaLevelPressure, pressures.average().toFloat()).toDouble()
                    emitter.onNext(altitude to event.accuracy)
                }

                override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) = Unit
            }
            sensorManager.registerListener(listener, sensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE), SensorManager.SENSOR_DELAY_NORMAL)
            emitter.setCancellable { sensorManager.unregisterListener(listener) }
        }

    /** Altitudes above the geoid (mean sea level) of the GGA fixes. */
    fun fusedAltitudes(looper: Looper): Observable<Double> =
        ggaFixes(looper = looper).filter { it.altitude != null }.map { it.altitude!! }

    /** Heights above the ellipsoid of the GGA fixes: altitude plus the geoid's separation. */
    fun gnssAltitudes(looper: Looper): Observable<Double> =
        ggaFixes(looper = looper).filter { it.altitude != null && it.geoidalSeparation != null }
            .map { it.altitude!! + it.geoidalSeparation!! }
}
