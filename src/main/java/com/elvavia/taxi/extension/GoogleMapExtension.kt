/*
 * GoogleMap helpers that pick a day or night style from the current configuration, turn on the
 * my-location layer when a location permission is held, and animate to bounds with fallbacks when
 * the first attempt throws.
 */
package com.elvavia.taxi.extension

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MapStyleOptions
import com.elvavia.taxi.R

fun GoogleMap.setAppStyle(context: Context) {
    val mapStyleOptions = MapStyleOptions.loadRawResourceStyle(
        context,
        if (context.isNightMode()) R.raw.dark_maps else R.raw.light_maps
    )
    setMapStyle(mapStyleOptions)
}

fun GoogleMap.showMyLocation(context: Context) {
    // Either fine or coarse permission is enough; with neither granted, the layer is left as it
    // was.
    if (ActivityCompat.checkSelfPermission(
            context,
            Manifest.permission.ACCESS_FINE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED ||
        ActivityCompat.checkSelfPermission(
            context,
            Manifest.permission.ACCESS_COARSE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED
    ) {
        isMyLocationEnabled = true
    }
}

fun GoogleMap.safeAnimateCameraToBounds(bounds: LatLngBounds, padding: Int) {
    // If this throws, for instance because the map is not laid out yet, it retries with no
    // padding, and if that fails too it waits for the map-loaded callback, still with zero
    // padding.
    kotlin.runCatching { animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, padding)) }
        .onFailure {
            kotlin.runCatching { animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 0)) }
                .onFailure { setOnMapLoadedCallback { animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 0)) } }
        }
}
