/*
 * Applies translated names to order waypoints by relation id. It then saves the orders, sends
 * every saved order to the listener, and asks the interactor to check for missing orders.
 */
package com.elvavia.taxi.interactor

import com.elvavia.taxi.model.Address
import com.elvavia.taxi.model.order.Order
import com.elvavia.taxi.util.UserSettingsPref

internal class OrderWaypointsTranslateHandler(
    private val orders: ArrayList<Order>,
    private val lang: String,
    private val orderIteractor: OrderIteractorImpl
) : (Map<String, Address>) -> Unit {
    override fun invoke(normalizedAddresses: Map<String, Address>) {
        orders.forEach { order ->
            order.waypoints.forEach { waypoint ->
                normalizedAddresses[waypoint.relationId]?.let {
                    waypoint.name = it.displayName ?: ""
                    // The language is only set on an order when at least one of its waypoints
                    // matched; waypoints with no match keep their name.
                    order.addressLoc = lang
                }
            }
        }
        UserSettingsPref.saveOrder(orders)
        orderIteractor.mOnOrderListener.onGetOrders(UserSettingsPref.getOrders())
        // Runs after the listener has received the updated orders.
        orderIteractor.checkMissingOrders()
    }
}
