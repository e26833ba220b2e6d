/*
 * Tracks which orders have location sending switched off and derives the orders whose location may
 * be sent. getOrdersEnabled combines two global preference flags, the stored disabled ids and each
 * order's own state.
 */
package com.elvavia.taxi.util

import com.elvavia.taxi.model.Status
import com.elvavia.taxi.model.order.Order

object LocationPref {
    // chronologically orders from oldest to newest
    private var orderIdsWithDisabledSendingLocation by StorageProperty(emptyList<String>())

    /**
     * Trimming runs before the add, so the list can end at four ids; for example four stored ids
     * are trimmed to three, then disabling one more gives four. Disabling an id twice stores it
     * twice, and enabling removes only one copy.
     */
    fun setOrderEnabled(requestUUID: String, enabled: Boolean) {
        // The result is assigned back as a whole list so that the delegate's setter runs and
        // stores it.
        orderIdsWithDisabledSendingLocation = orderIdsWithDisabledSendingLocation.toMutableList().apply {
            // drop the oldest entries beyond 3 before updating
            while (size > 3) removeFirst()
            if (enabled) {
                remove(requestUUID)
            } else {
                add(requestUUID)
            }
        }
    }

    fun getOrdersEnabled(): List<Order> {
        // Both the chat and the share-location flags must be on, or no order qualifies.
        if (!TaxiServicePreference.chatAllowed) return emptyList()
        if (!TaxiServicePreference.shareLocation) return emptyList()

        val allOrders = UserSettingsPref.getOrders()
        // The local copy means the delegate's getter runs once, not once per order.
        val orderIdsWithDisabledSendingLocation = orderIdsWithDisabledSendingLocation
        return allOrders.filter {
            if (it.id in orderIdsWithDisabledSendingLocation) return@filter false
            // Preorders whose trip is queued are excluded.
            if (it.isPreorder && it.trip?.isQueued == true) return@filter false
            // Orders that carry a phone number are excluded.
            if (!it.phoneNumber.isNullOrEmpty()) return@filter false
            // Only accepted, waiting or paused-waiting orders pass.
            it.status in setOf(Status.ACCEPTED, Status.WAITING, Status.WAITING_PAUSED)
        }
    }

    /**
     * Makes every order eligible again, subject to the other filters.
     */
    fun clearOrders() {
        orderIdsWithDisabledSendingLocation = emptyList()
    }
}
