/*
 * Stores the driver's arrival time from a route on the order, saves it, and sends every saved
 * order to the listener.
 */
package com.elvavia.taxi.interactor

import com.elvavia.taxi.model.order.Order
import com.elvavia.taxi.model.routemapobject.RoutingObj
import com.elvavia.taxi.util.UserSettingsPref

internal class DriverRouteHandler(
    private val order: Order,
    private val orderIteractor: OrderIteractorImpl
) :
    (RoutingObj) -> Unit {
    override fun invoke(it: RoutingObj) {
        // Only the first route is used, and the response needs at least one route.
        order.driverArriveDuration = it.routes[0].duration.toInt()
        UserSettingsPref.saveOrder(order)
        orderIteractor.mOnOrderListener.onGetOrders(UserSettingsPref.getOrders())
    }
}
