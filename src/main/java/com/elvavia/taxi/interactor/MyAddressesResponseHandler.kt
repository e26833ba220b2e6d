/*
 * Converts the user's saved addresses from a response into place addresses. It caches them when
 * asked, replaces the interactor's current list with them, and passes them to the listener
 * together with the recent lists given at construction.
 */
package com.elvavia.taxi.interactor

import com.elvavia.taxi.model.Address
import com.elvavia.taxi.model.AddressType
import com.elvavia.taxi.model.StreetLocation
import com.elvavia.taxi.model.order.AddressesResponse
import com.elvavia.taxi.util.cache.AddressesCache

internal class MyAddressesResponseHandler(
    private val useCache: Boolean,
    private val orderIteractor: OrderIteractorImpl,
    private val cacheKey: AddressesCache.Key,
    private val startRecent: List<Address>,
    private val endRecent: List<Address>
) :
    (AddressesResponse) -> Unit {

    override fun invoke(response: AddressesResponse) {
        // A missing list becomes empty, so the cache and the current list are still overwritten.
        val dataAddresses = response.my?.map {
            Address(
                it.name,
                StreetLocation(it.location.lat, it.location.lng),
                AddressType.PLACE,
                it.addressId,
                it.id
            )
        } ?: listOf()
        if (useCache) orderIteractor.myAddressesCache.put(cacheKey, dataAddresses)

        // Clearing and refilling keeps the same list object, so code holding a reference to it
        // sees the new addresses.
        orderIteractor.currentMyAddresses.clear()
        orderIteractor.currentMyAddresses.addAll(dataAddresses)
        orderIteractor.mOnOrderListener.onMyAddressesLoad(
            dataAddresses,
            startRecent,
            endRecent
        )
    }
}
