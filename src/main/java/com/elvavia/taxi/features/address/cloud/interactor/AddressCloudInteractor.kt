/*
 * Contract for fetching addresses for a list of requests, with results or errors delivered through
 * callbacks and pending work cancelled by unbind.
 */
package com.elvavia.taxi.features.address.cloud.interactor

import com.elvavia.taxi.features.address.MapAddress
import com.elvavia.taxi.features.address.MapAddressRequest

interface AddressCloudInteractor {
	fun getAddresses(
		requests: List<MapAddressRequest>,
		onSuccess: (List<MapAddress>) -> Unit,
		onError: (Throwable) -> Unit
	)
	fun unbind()
}
