/*
 * Declares a route animation on a Google Map that can be paused and resumed.
 */
package com.elvavia.taxi.util.routeanimator

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng

interface MapRouteAnimator {
    fun animate(map: GoogleMap, route: List<LatLng>)
    fun pause()
    fun resume()
}
