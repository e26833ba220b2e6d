/*
 * Reads the device heading from the orientation sensor and passes each whole-degree azimuth to the
 * given callback. start registers for game-rate updates, and stop unregisters and resets the
 * stored degree to zero.
 */
package com.elvavia.taxi.util.map

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import kotlin.math.roundToInt

class Compass(context: Context, val onNewAzimuth: (Float) -> Unit) : SensorEventListener {

    private val sensorManager: SensorManager =
        context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
    /**
     * May be null when the device lacks this sensor type.
     */
    private val sensor: Sensor? =
        sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION)

    var currentDegree = 0f

    fun start() {
        sensorManager.registerListener(
                this,
                sensor,
                SensorManager.SENSOR_DELAY_GAME
        )
    }

    fun stop() {
        currentDegree = 0f

        sensorManager.unregisterListener(this)
    }

    override fun onSensorChanged(event: SensorEvent) {
        // get the angle around the z-axis rotated
        currentDegree = event.values[0].roundToInt().toFloat()

        // The value is already rounded to whole degrees; one below -180 is raised by 360, so -190
        // becomes 170.
        if (currentDegree < -180F) currentDegree += 360

        onNewAzimuth(currentDegree)


    }

    override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {
        // not in use
    }

}
