/*
 * Streams fused location updates on the main looper to one optional listener.
 * requestLocationUpdates registers this object as the callback, so results arrive in
 * onLocationResult and go to whatever listener is set at that moment, and close unregisters it.
 * The request is built lazily on first registration.
 */
package com.elvavia.taxi.util.location

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.os.Looper
import androidx.core.app.ActivityCompat
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import java.util.concurrent.TimeUnit

class DefaultLocationManager(
    private val context: Context,
    intervalSeconds: Long = 15,
) : LocationCallback(), LocationManager {

    private val callback = LocationServices.getFusedLocationProviderClient(context)

    /**
     * Built once with the interval in milliseconds, so the default 15 seconds becomes 15000, and
     * it waits for an accurate fix before delivering.
     */
    private val locationResult: LocationRequest by lazy {
        val locationInterval = TimeUnit.SECONDS.toMillis(intervalSeconds)

        LocationRequest.Builder(locationInterval)
            .setWaitForAccurateLocation(true)
            .build()
    }

    private var onLocationUpdateListener: ((Location) -> Unit)? = null

    override fun requestLocationUpdates(): Boolean {
        val fineLocationPermission = ActivityCompat.checkSelfPermission(
            context,
            Manifest.permission.ACCESS_FINE_LOCATION
        )
        val coarseLocationPermission = ActivityCompat.checkSelfPermission(
            context,
            Manifest.permission.ACCESS_COARSE_LOCATION
        )
        // Registers only when both fine and coarse permissions are granted; otherwise it returns
        // false without requesting anything.
        if (fineLocationPermission == PackageManager.PERMISSION_GRANTED
            && coarseLocationPermission == PackageManager.PERMISSION_GRANTED
        ) {
            callback.requestLocationUpdates(locationResult, this, Looper.getMainLooper())
            return true
        }
        return false
    }

    override fun setOnLocationUpdateListener(listener: ((Location) -> Unit)?) {
        onLocationUpdateListener = listener
    }

    override fun onLocationResult(result: LocationResult) {
        // Results without a last location are dropped.
        val location = result.lastLocation ?: return
        onLocationUpdateListener?.invoke(location)
    }

    override fun close() {
        callback.removeLocationUpdates(this)
    }
}
