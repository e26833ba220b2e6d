/*
 * Turns accelerometer and magnetometer readings into a compass bearing in degrees and passes it to
 * the one listener set last. Each sensor event is low-pass filtered into its own array, and both
 * arrays feed a rotation matrix whose azimuth goes to updateBearing, which also runs when a new
 * location arrives. Once a location is known, magnetic declination is added so the bearing is
 * taken from true north. Bearings are collected in batches of smoothing size, averaged as angles,
 * and passed on only when the throttle time has passed and the change is large enough. start
 * registers both sensors and stop unregisters them.
 */
package com.elvavia.taxi.util.map

import android.content.Context
import android.hardware.GeomagneticField
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.location.Location
import android.util.Log
import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin

/**
 * smoothing is the number of bearings averaged per result, minDiffForEvent is in degrees and
 * throttleTime is in milliseconds.
 */
class BearingToNorthProvider @JvmOverloads constructor(
    context: Context,
    private val smoothing: Int = 5,
    private val minDiffForEvent: Double = 10.0,
    private val throttleTime: Int = 200
) : SensorEventListener {
    interface ChangeEventListener {
        fun onBearingChanged (bearing: Double)
    }

    private val sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
    private var changeEventListener: ChangeEventListener? = null

    private val valuesAccelerometer = FloatArray(3)
    private val valuesMagneticField = FloatArray(3)

    private val matrixR = FloatArray(9)
    private val matrixI = FloatArray(9)
    private val orientation = FloatArray(3)
    /**
     * Stays NaN until the first rotation matrix succeeds, so updateBearing does nothing before
     * that.
     */
    private var azimuth = Double.NaN
    private var location: Location? = null
    private var bearing = Double.NaN

    /**
     * The last bearing sent and when it was sent; NaN and -1 let the first averaged bearing
     * through.
     */
    private var mLastBearing = Double.NaN
    private var mLastChangeDispatchedAt: Long = -1

    /**
     * Holds fewer than smoothing bearings between averages and is cleared after each one.
     */
    private val bearingList = mutableListOf<Double>()

    private val sensorAccelerometer: Sensor? = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
    private val sensorMagneticField: Sensor? = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD)

    fun start(){
        // If either sensor is missing, nothing is registered and no bearing is ever produced.
        if (sensorAccelerometer != null && sensorMagneticField != null) {
            sensorManager.registerListener(this, sensorAccelerometer, SensorManager.SENSOR_DELAY_UI)
            sensorManager.registerListener(this, sensorMagneticField, SensorManager.SENSOR_DELAY_UI)
        }
    }

    fun stop() {
        sensorManager.unregisterListener(this, sensorAccelerometer)
        sensorManager.unregisterListener(this, sensorMagneticField)
    }

    fun setChangeEventListener(changeEventListener: ChangeEventListener){
        this.changeEventListener = changeEventListener
    }

    override fun onSensorChanged(event: SensorEvent) {
        when (event.sensor.type) {
            Sensor.TYPE_ACCELEROMETER -> lowPass(event.values, valuesAccelerometer)
            Sensor.TYPE_MAGNETIC_FIELD -> lowPass(event.values, valuesMagneticField)
            else -> return
        }
        // When this returns false, azimuth keeps its previous value and no bearing is computed.
        val success = SensorManager.getRotationMatrix(matrixR, matrixI, valuesAccelerometer, valuesMagneticField)
        if (success) {
            SensorManager.getOrientation(matrixR, orientation)
            // orientation[0] is in radians from -π to π, so azimuth runs from -180 to 180 degrees.
            azimuth = Math.toDegrees(orientation[0].toDouble())
            updateBearing()
        }
    }

    // Exponential smoothing of the raw sensor readings
    private fun lowPass(input: FloatArray, output: FloatArray) {
        // Each reading adds only 3% to the filtered value, so from zero a steady input of 10 gives
        // 0.3 after one reading.
        val alpha = 0.97f

        for (i in output.indices) {
            output[i] = alpha * output[i] + (1 - alpha) * input[i]
        }
    }

    override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {
        if (sensor.type == Sensor.TYPE_MAGNETIC_FIELD && accuracy == SensorManager.SENSOR_STATUS_UNRELIABLE) {
            Log.d("BearingProvider", "unreliable date")
        }
    }

    fun updateLocation(location: Location) {
        this.location = location
        updateBearing()
    }

    private fun updateBearing() {
        if (azimuth.isNaN()) {
            return
        }
        // Without a location this is the magnetic azimuth.
        bearing = if (location == null) azimuth
        else getBearingForLocation(location!!)

        bearingList.add(bearing)
        if (bearingList.size < smoothing) {
            return
        }
        // Averages as angles: 350 and 10 summed plainly give 180, but their sines and cosines give
        // 0; the result is in -180..180.
        bearing = Math.toDegrees(atan2(
            bearingList.sumOf { sin(Math.toRadians(it)) },
            bearingList.sumOf { cos(Math.toRadians(it)) }
        ))
        bearingList.clear()

        val now = System.currentTimeMillis()
        // The difference is taken without wrapping, so moving from 179 to -179 counts as 358
        // degrees.
        if (now - mLastChangeDispatchedAt > throttleTime && (mLastBearing.isNaN() ||
            abs(mLastBearing - bearing) >= minDiffForEvent))
        {
            mLastBearing = bearing
            if (changeEventListener != null) {
                changeEventListener?.onBearingChanged(bearing)
            }
            mLastChangeDispatchedAt = System.currentTimeMillis()
        }
    }

    private fun getBearingForLocation(location: Location): Double {
        val geomagneticField = getGeomagneticField(location)
        // Declination is positive east, so adding it turns a magnetic bearing into a true one.
        return azimuth + geomagneticField.declination
    }

    private fun getGeomagneticField(location: Location): GeomagneticField {
        // The field is computed for the current time on each call.
        return GeomagneticField(
            location.latitude.toFloat(), location.longitude.toFloat(),
            location.altitude.toFloat(), System.currentTimeMillis()
        )
    }

}
