/*
 * Implements the address cache over a Room DAO with RxJava. Each call builds a DAO query, runs it
 * through a background transformer from Rx2Utils, and passes the outcome to the given callbacks.
 * All subscriptions share one CompositeDisposable, so unbind cancels pending work at once and
 * leaves the instance reusable.
 */
package com.elvavia.taxi.features.address.cache.interactor

import android.content.res.Resources
import com.elvavia.taxi.features.address.DisplayedMapAddress
import com.elvavia.taxi.features.address.MapAddress
import com.elvavia.taxi.features.address.MapAddressRequest
import com.elvavia.taxi.storage.room.AppDatabase
import com.elvavia.taxi.storage.room.entity.MapAddressEntity
import com.elvavia.taxi.util.Rx2Utils
import io.reactivex.disposables.CompositeDisposable

class DefaultAddressCacheInteractor : AddressCacheInteractor {

    /**
     * Collects every subscription made by this instance so unbind can dispose of them together.
     */
    private val disposables = CompositeDisposable()

    private val addressDao = AppDatabase.getInstance().addressDao

    override fun getAddresses(
        requests: List<MapAddressRequest>,
        onSuccess: (List<MapAddress>) -> Unit,
        onError: (Throwable) -> Unit
    ) {
        // Requests without an id are skipped here and can only be served by the display-name
        // fallback below.
        val ids = mutableListOf<String>()
        requests.forEach { request ->
            request.id?.let {
                ids.add(it)
            }
        }
        val disposable = addressDao
            .getActualByIds(ids)
            .compose(Rx2Utils.runSingleInBackground())
            .subscribe({ result ->
                if (result.isEmpty() && ids.isNotEmpty()) {
                    onError(
                        Resources.NotFoundException(
                            "Address with ids = $ids were no found"
                        )
                    )
                }else if (result.size != ids.distinct().size) {
                    val list = ids.distinct().toMutableList()
                    result.forEach { entity ->
                        list.remove(entity.id)
                    }
                    onError(
                        Resources.NotFoundException(
                            "Some ids = $list were not found"
                        )
                    )
                }
                else {
                    // The output keeps the order and length of requests, with one element per
                    // request, including repeated ids.
                    val addresses = ArrayList<MapAddress>(requests.size)
                    requests.forEach { request ->
                        addresses.add(
                            result.firstOrNull {
                                it.id == request.id
                            } ?: DisplayedMapAddress(request.displayedName ?: "")
                        )
                    }
                    onSuccess(addresses)
                }
            }, onError)
        disposables.add(disposable)
    }

    override fun saveAddresses(
        addresses: List<MapAddress>,
        onSuccess: () -> Unit,
        onError: (Throwable) -> Unit
    ) {
        // Entities whose id is empty are left out of the insert.
        val completable = addressDao
            .insertAll(
                addresses
                    .map { MapAddressEntity(it) }
                    .filter { it.id.isNotEmpty() }
            )
            .compose(Rx2Utils.runCompletableInBackground())
            .subscribe(onSuccess, onError)
        disposables.add(completable)
    }

    /**
     * Which rows count as old is decided by the DAO's deleteOld query.
     */
    override fun clearOldAddresses(onSuccess: () -> Unit, onError: (Throwable) -> Unit) {
        val disposable = addressDao
            .deleteOld()
            .compose(Rx2Utils.runCompletableInBackground())
            .subscribe(onSuccess, onError)
        disposables.add(disposable)
    }

    override fun unbind() {
        // Disposes of the current subscriptions so their callbacks stop firing, while later calls
        // on this instance still subscribe normally.
        disposables.clear()
    }
}
