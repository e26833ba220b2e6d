/*
 * Converts an Android Location or a map LatLng into the coordinate types used elsewhere, and
 * adjusts a GoogleMap on one SDK level.
 */
package com.elvavia.taxi.extension

import android.location.Location
import android.os.Build
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.elvavia.taxi.model.Location as AppLocation

fun GoogleMap.checkIsNeedDisableBuilding() {
    // This is an exact match, so only API 22 turns buildings off and every other level keeps the
    // map's setting.
    if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1) {
        isBuildingsEnabled = false
    }
}

fun Location.toLatLng(): LatLng = LatLng(latitude, longitude)

fun LatLng.toAppLocation(): AppLocation = AppLocation(latitude, longitude)
