/*
 * Fetches all requested addresses in one network call and returns one result per request in
 * request order. A request falls back to a display-only address built from its name when the
 * server has no match for it. Each subscription joins a shared disposable set that unbind clears.
 */
package com.elvavia.taxi.features.address.cloud.interactor

import com.elvavia.taxi.features.address.DisplayedMapAddress
import com.elvavia.taxi.features.address.MapAddress
import com.elvavia.taxi.features.address.MapAddressRequest
import com.elvavia.taxi.features.address.cloud.retrofit.AddressClient
import com.elvavia.taxi.features.address.cloud.retrofit.AddressResponse
import com.elvavia.taxi.util.Rx2Utils
import io.reactivex.disposables.CompositeDisposable
import retrofit2.HttpException

class DefaultAddressCloudInteractor : AddressCloudInteractor {

	private val disposables = CompositeDisposable()

	private val addressService = AddressClient().addressService

	override fun getAddresses(
		requests: List<MapAddressRequest>,
		onSuccess: (List<MapAddress>) -> Unit,
		onError: (Throwable) -> Unit
	) {
		// Comma-separated ids without list brackets
		val ids = mutableListOf<String>().apply {
			// Requests with a null id are skipped, so ids "a", null, "b" become "a,b". With no ids
			// the string is empty.
			requests.forEach { address ->
				address.id?.let { id -> add(id) }
			}
		}.toString().replace("[", "").replace("]", "").replace(", ", ",")

		val allDisplayedAddresses = requests.map { DisplayedMapAddress(it.displayedName ?: "") }

		val disposable = addressService.getAddresses(ids)
			.compose(Rx2Utils.runFlowableInBackground())
			.subscribe(
				{ response ->
					val actual = AddressResponse(response).result

					if (actual.isNotEmpty()) {
						val result = requests.map { addressRequest ->
							addressRequest.id?.let { id ->
								actual.firstOrNull { it.id == id } ?: DisplayedMapAddress(
									addressRequest.displayedName ?: ""
								)
							} ?: DisplayedMapAddress(addressRequest.displayedName ?: "")
						}

						onSuccess.invoke(result)
					} else {
						onSuccess.invoke(allDisplayedAddresses)
					}
				},
				{ t ->
					if (t is HttpException && t.code() == 404) {
						// A 404 counts as no matches, so every request falls back to its displayed
						// name and onError is not called.
						onSuccess.invoke(allDisplayedAddresses)
					} else {
						onError.invoke(t)
					}
				}
			)

		disposables.add(disposable)
	}

	override fun unbind() {
		disposables.clear()
	}
}
