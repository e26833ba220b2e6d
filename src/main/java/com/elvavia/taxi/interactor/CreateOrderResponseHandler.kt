/*
 * Runs after an order is created successfully. It first updates the recent start and recent end
 * address lists in user settings, then saves the order and notifies the order listener. Each list
 * holds at most three entries, and the oldest entry is dropped first. A start address already in
 * its list is left where it is. An end address already in its list is moved to the back, and the
 * listener gets the refreshed lists. Addresses already among the user's own addresses are never
 * added.
 */
package com.elvavia.taxi.interactor

import com.elvavia.taxi.App
import com.elvavia.taxi.model.Address
import com.elvavia.taxi.model.RecentAddress
import com.elvavia.taxi.model.order.OrderResponse
import com.elvavia.taxi.util.UserSettingsPref

internal class CreateOrderResponseHandler(
    private val dataAddress: List<Address>,
    private val orderIteractor: OrderIteractorImpl
) :
    (OrderResponse) -> Unit {
    override fun invoke(orderResponse: OrderResponse) {
        // Mutable copy: entries are trimmed here and only written back when the list changes.
        val startRecentAddresses = UserSettingsPref.startRecentAddresses.toMutableList()
        // The first waypoint counts as the start and the last as the end, so a single-address
        // order updates both lists with the same address.
        val startAddress = dataAddress.firstOrNull()
        // A return to exit skips the rest of this block, not the rest of invoke.
        run exit@{
            startAddress?.let {
                if (startRecentAddresses.find { it.address.addressId == startAddress.addressId } != null) {
                    return@exit
                }
                if (orderIteractor.currentMyAddresses.firstOrNull { it.addressId == startAddress.addressId } != null) {
                    return@exit
                }
                // Keeps at most three entries after appending, e.g. [A,B,C] plus D becomes [B,C]
                // and then [B,C,D].
                while (startRecentAddresses.size >= 3) startRecentAddresses.removeAt(
                    0
                )
                UserSettingsPref.startRecentAddresses = startRecentAddresses + RecentAddress(it)
            }
        }

        val endRecentAddresses = UserSettingsPref.endRecentAddresses.toMutableList()
        val endAddress = dataAddress.lastOrNull()
        run exit@{
            endAddress?.let {
                // return@let leaves only this block, so control reaches the second let below,
                // which moves the address to the back.
                if (endRecentAddresses.find { it.address.addressId == endAddress.addressId } != null) {
                    return@let
                }
                if (orderIteractor.currentMyAddresses.firstOrNull { it.addressId == endAddress.addressId } != null) {
                    // return@exit skips the move step as well, so the end list stays unchanged.
                    return@exit
                }
                while (endRecentAddresses.size >= 3) endRecentAddresses.removeAt(
                    0
                )
                endRecentAddresses.add(RecentAddress(it))
                UserSettingsPref.endRecentAddresses = endRecentAddresses
                // Start addresses are read back from settings so the listener sees the update made
                // above.
                orderIteractor.mOnOrderListener.onMyAddressesLoad(
                    orderIteractor.currentMyAddresses,
                    UserSettingsPref.startRecentAddresses.map { recent -> recent.address },
                    endRecentAddresses.map { recent -> recent.address }
                )

                // Stops here so a newly added address is not removed and added again by the move
                // step.
                return@exit
            }
            // Already among the recent end addresses: move it to the end of the list
            endAddress?.let {
                endRecentAddresses.removeAll { recentAddress ->
                    it.addressId == recentAddress.address.addressId
                }
                endRecentAddresses.add(RecentAddress(it))
                UserSettingsPref.endRecentAddresses = endRecentAddresses
                orderIteractor.mOnOrderListener.onMyAddressesLoad(
                    orderIteractor.currentMyAddresses,
                    UserSettingsPref.startRecentAddresses.map { recent -> recent.address },
                    endRecentAddresses.map { recent -> recent.address }
                )


            }
        }
        // The order is saved even when both recent lists were left unchanged.
        UserSettingsPref.saveOrder(orderResponse.data)

        if (orderResponse.data.isPreorder) orderIteractor.mOnOrderListener.onCreatePreOrder()
        else orderIteractor.mOnOrderListener.onCreateOrder(orderResponse.data)
        orderIteractor.mOnOrderListener.stopCreateOrder()

        App.analytics().logEvent("created_request", null)
        // Set to true only at the end, after the order has been saved and every listener callback
        // has run.
        orderIteractor.canCreateOrderByUser.set(true)
    }
}
