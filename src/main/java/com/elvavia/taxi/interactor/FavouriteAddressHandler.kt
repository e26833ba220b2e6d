/*
 * Fills in the entrance of the address found for a favourite and passes the address to the
 * listener. If the favourite's address id is missing from the map, a network error is reported
 * instead.
 */
package com.elvavia.taxi.interactor

import com.elvavia.taxi.features.favourites.FavouriteAddress
import com.elvavia.taxi.model.Address

internal class FavouriteAddressHandler(
    private val favourite: FavouriteAddress,
    private val orderIteractor: OrderIteractorImpl,
    private val isStartAddressChanges: Boolean,
    private val city: String?,

    ) : (Map<String, Address>) -> Unit {
    override fun invoke(t: Map<String, Address>) {
        val address = t[favourite.addressId]
        if (address != null) {
            // Example values: "Gate 3" gives entrance "Gate" and number 3; "3" gives entrance "3"
            // and number 3; "North" gives entrance "North" and number 0; empty or null gives a
            // null entrance.
            val entranceArray = favourite.entrance?.split(" ") ?: listOf()
            val entranceNumber =
                if (entranceArray.lastOrNull()?.toIntOrNull() == null) favourite.entrance?.takeIf { it.isNotEmpty() } else entranceArray.firstOrNull()
            address.entrance = entranceNumber
            // When the last token is not an integer, the number defaults to 0.
            address.entranceNumber = entranceArray.lastOrNull()?.toIntOrNull() ?: 0
            orderIteractor.mOnOrderListener.onAddressByFavourite(
                address,
                isStartAddressChanges,
                city
            )
        } else {
            orderIteractor.mOnOrderListener.networkError(IllegalStateException("address by favourite was null"))
        }
    }
}
