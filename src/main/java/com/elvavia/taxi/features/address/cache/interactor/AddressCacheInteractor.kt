/*
 * Callback-based contract for reading, saving and pruning cached addresses; unbind cancels pending
 * work and should be called when the caller stops listening for results.
 */
package com.elvavia.taxi.features.address.cache.interactor

import com.elvavia.taxi.features.address.MapAddress
import com.elvavia.taxi.features.address.MapAddressRequest

interface AddressCacheInteractor {

    fun getAddresses(
        requests: List<MapAddressRequest>,
        onSuccess: (List<MapAddress>) -> Unit,
        onError: (Throwable) -> Unit
    )

    fun saveAddresses(
        addresses: List<MapAddress>,
        onSuccess: () -> Unit,
        onError: (Throwable) -> Unit
    )

    fun clearOldAddresses(
        onSuccess: () -> Unit,
        onError: (Throwable) -> Unit
    )

    fun unbind()
}
