/*
 * Maps a driver location update to a route request from the driver to the order's first waypoint.
 */
package com.elvavia.taxi.interactor

import com.elvavia.taxi.model.LocationResponse
import com.elvavia.taxi.model.order.Order
import com.elvavia.taxi.model.routemapobject.RoutingObj
import org.reactivestreams.Publisher

internal class DriverLocationRouteMapper(
    private val order: Order,
    private val orderIteractor: OrderIteractorImpl
) :
    (LocationResponse) -> Publisher<out RoutingObj> {
    override fun invoke(it: LocationResponse): Publisher<out RoutingObj> {
        // Longitude comes first in each pair, e.g. driver lat 50.1 lng 30.5 and waypoint lat 50.2
        // lng 30.6 give "30.5,50.1;30.6,50.2"; the order needs at least one waypoint.
        val latLngStr = "${it.dataLocation.lng},${it.dataLocation.lat};" +
                "${order.waypoints[0].location.lng},${order.waypoints[0].location.lat}"
        return orderIteractor.routeService.getRouteFromApi(latLngStr)
    }
}
