/*
 * Small Context helpers that answer permission, foreground and GPS questions with a Boolean.
 */
package com.elvavia.taxi.ui.activity

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.app.ActivityManager
import android.content.Context
import android.content.pm.PackageManager
import android.location.LocationManager
import androidx.core.content.ContextCompat

fun Context.isPermissionGranted(permission: String) =
        ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED

/**
 * Returns true only when both fine and coarse location are granted; either one alone gives false.
 */
fun Context.isLocationPermissionGranted(): Boolean = isPermissionGranted(ACCESS_FINE_LOCATION) &&
        isPermissionGranted(ACCESS_COARSE_LOCATION)

@Suppress("DEPRECATION")
fun Context.isAppInForeground(): Boolean {
    val activityManager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
    // A null process list returns false; otherwise the result is true only if a process with this
    // package's name has foreground importance.
    activityManager.runningAppProcesses?.let {
        it.forEach { appProcess ->
            if (appProcess.importance
                    == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && appProcess.processName == packageName)
                return true
        }
    } ?: return false
    return false
}

/**
 * A null service, or one that is not a LocationManager, yields false instead of failing the cast.
 */
fun Context.isGPSProviderEnabled(): Boolean = this.getSystemService(Context.LOCATION_SERVICE)
        ?.let { it as? LocationManager }
        ?.isProviderEnabled(LocationManager.GPS_PROVIDER) ?: false
