/*
 * Declares how favourites, plain addresses, rides and orders are turned into lists of MapAddress.
 * Results and failures come back through the onSuccess and onError callbacks, not as return
 * values.
 */
package com.elvavia.taxi.features.address.interactor

import com.elvavia.taxi.features.address.MapAddress
import com.elvavia.taxi.features.favourites.FavouriteAddress
import com.elvavia.taxi.model.Address
import com.elvavia.taxi.model.Ride
import com.elvavia.taxi.model.order.Order

interface AddressInteractor {
    /**
     * Releases what the implementation holds; DefaultAddressInteractor unbinds both its cache and
     * cloud interactors here.
     */
    fun unbind()

    /**
     * saveToCache defaults to true, so a caller that omits it has addresses fetched from the cloud
     * written back to the cache by the default implementation.
     */
    fun mapFavourites(favourites: List<FavouriteAddress>,
                             onSuccess: (List<MapAddress>) -> Unit,
                             onError: (Throwable) -> Unit,
                             saveToCache: Boolean = true)

    fun mapAddresses(addresses: List<Address>,
                            onSuccess: (List<MapAddress>) -> Unit,
                            onError: (Throwable) -> Unit,
                            saveToCache: Boolean = true)

    fun mapRides(rides: List<Ride>,
                        onSuccess: (List<MapAddress>) -> Unit,
                        onError: (Throwable) -> Unit,
                        saveToCache: Boolean = true)

    fun mapOrders(orders: List<Order>,
                  onSuccess: (List<MapAddress>) -> Unit,
                  onError: (Throwable) -> Unit,
                         saveToCache: Boolean = true)
}
