/*
 * Turns each rotation vector event into a rotation matrix, then an azimuth, then a heading from 0
 * to 360 degrees, and hands that heading to every listener in the set. The two scratch arrays are
 * reused across events.
 */
package com.welrebex.android.data.manager

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import java.util.concurrent.CopyOnWriteArraySet

/**
 * The device's compass heading in degrees from north, from the rotation vector sensor, handed to
 * its listeners; the sensor is listened to while there is at least one listener.
 */
class HeadingProvider(context: Context) : SensorEventListener {
    fun interface OnBearingListener {
        fun onBearingUpdated(value: Float)
    }

    private val sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
    private val listeners = CopyOnWriteArraySet<OnBearingListener>()
    private val rotation = FloatArray(9)
    private val orientation = FloatArray(3)

    fun addBearingListener(listener: OnBearingListener) {
        // A duplicate add returns false, so it neither re-registers nor counts twice; without a
        // rotation vector sensor nothing registers and listeners are never called.
        if (listeners.add(listener) && listeners.size == 1) {
            sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR)?.let {
                sensorManager.registerListener(this, it, SensorManager.SENSOR_DELAY_UI)
            }
        }
    }

    fun removeBearingListener(listener: OnBearingListener) {
        if (listeners.remove(listener) && listeners.isEmpty()) sensorManager.unregisterListener(this)
    }

    override fun onSensorChanged(event: SensorEvent) {
        SensorManager.getRotationMatrixFromVector(rotation, event.values)
        SensorManager.getOrientation(rotation, orientation)
        // Azimuth comes in radians from -π to π; adding 360 before the modulo brings negatives
        // into range, e.g. -π/2 gives -90 + 360 = 270.
        val heading = ((Math.toDegrees(orientation[0].toDouble()) + 360) % 360).toFloat()
        listeners.forEach { it.onBearingUpdated(heading) }
    }

    override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) = Unit
}
