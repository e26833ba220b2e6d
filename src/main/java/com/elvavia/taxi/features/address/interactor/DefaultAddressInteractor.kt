/*
 * Resolves favourites, addresses, rides and orders into MapAddress lists by wrapping each point in
 * a MapAddressRequest. Every public mapper funnels into getAddresses, which tries the cache first
 * and falls back to the cloud. The cache and cloud interactors are injected, with concrete
 * defaults, and unbind releases both.
 */
package com.elvavia.taxi.features.address.interactor

import android.content.res.Resources
import com.elvavia.taxi.features.address.MapAddress
import com.elvavia.taxi.features.address.MapAddressRequest
import com.elvavia.taxi.features.address.cache.interactor.AddressCacheInteractor
import com.elvavia.taxi.features.address.cache.interactor.DefaultAddressCacheInteractor
import com.elvavia.taxi.features.address.cloud.interactor.AddressCloudInteractor
import com.elvavia.taxi.features.address.cloud.interactor.DefaultAddressCloudInteractor
import com.elvavia.taxi.features.favourites.FavouriteAddress
import com.elvavia.taxi.model.Address
import com.elvavia.taxi.model.Ride
import com.elvavia.taxi.model.order.Order

class DefaultAddressInteractor
constructor(private val cache: AddressCacheInteractor = DefaultAddressCacheInteractor(),
            private val cloud: AddressCloudInteractor = DefaultAddressCloudInteractor()) : AddressInteractor {

    override fun unbind() {
        cache.unbind()
        cloud.unbind()
    }

    override fun mapFavourites(favourites: List<FavouriteAddress>, onSuccess: (List<MapAddress>) -> Unit, onError: (Throwable) -> Unit, saveToCache: Boolean) {
        getAddresses(favourites.map { MapAddressRequest(it) }, onSuccess, onError, saveToCache)
    }

    override fun mapAddresses(addresses: List<Address>, onSuccess: (List<MapAddress>) -> Unit, onError: (Throwable) -> Unit, saveToCache: Boolean) {
        getAddresses(addresses.map { MapAddressRequest(it) }, onSuccess, onError, saveToCache)
    }

    override fun mapRides(rides: List<Ride>, onSuccess: (List<MapAddress>) -> Unit, onError: (Throwable) -> Unit, saveToCache: Boolean) {
        // Rides are flattened into one list of their addresses, so two rides with two addresses
        // each give four requests, and the result keeps no per-ride grouping.
        val points = rides.flatMap { it.addresses }
        getAddresses(points.map { MapAddressRequest(it) }, onSuccess, onError, saveToCache)
    }

    override fun mapOrders(orders: List<Order>, onSuccess: (List<MapAddress>) -> Unit, onError: (Throwable) -> Unit, saveToCache: Boolean) {
        // Order waypoints are flattened the same way, losing which order each point came from.
        val points = orders.flatMap { it.waypoints }
        getAddresses(points.map { MapAddressRequest(it) }, onSuccess, onError, saveToCache)
    }

    // Tries the cache first; on a cache miss (NotFoundException) asks the cloud and optionally caches the result.
    private fun getAddresses(requests: List<MapAddressRequest>,
                             onSuccess: (List<MapAddress>) -> Unit,
                             onError: (Throwable) -> Unit,
                             saveToCache: Boolean) {
        // An empty request list, such as rides with no addresses, succeeds at once with an empty
        // list and never reaches the cache or cloud.
        if (requests.isEmpty()) {
            onSuccess(emptyList())
            return
        }
        cache.getAddresses(requests, { addresses ->
            onSuccess(addresses)
        }, { error ->
            if (error is Resources.NotFoundException) {
                // Only Resources.NotFoundException counts as a cache miss; any other cache error
                // goes straight to onError without trying the cloud.
                cloud.getAddresses(requests, { addresses ->
                    if (saveToCache) {
                        // Success is reported only after the save finishes; if saving fails,
                        // onError receives that error and the fetched addresses are not passed on.
                        cache.saveAddresses(addresses,
                                { onSuccess(addresses) }, { onError(it) })
                    } else {
                        // With saveToCache false the cache is left unchanged, so the same requests
                        // will miss the cache again next time.
                        onSuccess(addresses)
                    }
                }, { onError(it) })
            } else {
                onError(error)
            }
        })
    }
}
