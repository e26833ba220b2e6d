/*
 * Sends favourite address requests through FavouritesService and turns each Rx stream into the
 * success and error callbacks of FavouritesInteractor. getAll, save and remove each run only when
 * TokenPreference holds a non-empty token; otherwise neither callback is called. Every
 * subscription goes into one CompositeDisposable, which unbind clears, so requests still running
 * at that point deliver no callback.
 */
package com.elvavia.taxi.features.favourites.interactor

import com.elvavia.taxi.features.favourites.FavouriteAddress
import com.elvavia.taxi.features.favourites.retrofit.FavouriteAddressDTO
import com.elvavia.taxi.features.favourites.retrofit.FavouritesClient
import com.elvavia.taxi.features.favourites.retrofit.FavouritesService
import com.elvavia.taxi.util.Rx2Utils
import com.elvavia.taxi.util.TokenPreference

import io.reactivex.disposables.CompositeDisposable

/**
 * Default implementation of [FavouritesInteractor].
 *
 */
class DefaultFavouritesInteractor(

        private val service: FavouritesService = FavouritesClient().favouritesService

) : FavouritesInteractor {


    /**
     * Holds the live request subscriptions; clear() disposes them but keeps the container usable,
     * so new requests can be issued after unbind.
     */
    private val disposables = CompositeDisposable()


    override fun getAll(onSuccess: (List<FavouriteAddress>) -> Unit,
                        onError: (Throwable) -> Unit) {

        // Without a token the request is skipped. A null body from the service reaches onSuccess
        // as an empty list.
        if (TokenPreference.getToken().isNotEmpty()) {
            val disposable = service.getAll()
                    .compose(Rx2Utils.runFlowableInBackground())
                    .subscribe(
                            { favouriteAddresses ->
                                onSuccess(favouriteAddresses ?: emptyList())
                            },
                            { throwable ->
                                onError(throwable)
                            }
                    )
            disposables.add(disposable)
        }
    }


    override fun save(favourite: FavouriteAddress,
                      onSuccess: (FavouriteAddress) -> Unit,
                      onError: (Throwable) -> Unit) {

        if (TokenPreference.getToken().isNotEmpty()) {
            // A favourite without a uuid is sent to create; one with a uuid is sent to update.
            if (favourite.uuid == null) {
                create(favourite, onSuccess, onError)
            } else {
                update(favourite, onSuccess, onError)
            }
        }
    }


    private fun create(favourite: FavouriteAddress,
                       onSuccess: (FavouriteAddress) -> Unit,
                       onError: (Throwable) -> Unit) {

        // A null response becomes onError with an IllegalStateException, so onSuccess always
        // receives a non-null favourite.
        val disposable = service.create(FavouriteAddressDTO(favourite))
                .compose(Rx2Utils.runFlowableInBackground())
                .subscribe(
                        { newFavourite ->
                            if (newFavourite != null) {
                                onSuccess(newFavourite)
                            } else {
                                onError(IllegalStateException("received favourite address was null"))
                            }
                        },
                        { throwable ->
                            onError(throwable)
                        }
                )
        disposables.add(disposable)
    }


    private fun update(favourite: FavouriteAddress,
                       onSuccess: (FavouriteAddress) -> Unit,
                       onError: (Throwable) -> Unit) {

        // Uses the same null handling as create, but sends the DTO to the update endpoint.
        val disposable = service.update(FavouriteAddressDTO(favourite))
                .compose(Rx2Utils.runFlowableInBackground())
                .subscribe(
                        { newFavourite ->
                            if (newFavourite != null) {
                                onSuccess(newFavourite)
                            } else {
                                onError(IllegalStateException("received favourite address was null"))
                            }
                        },
                        { throwable ->
                            onError(throwable)
                        }
                )
        disposables.add(disposable)
    }


    override fun remove(favourite: FavouriteAddress, onSuccess: () -> Unit, onError: (Throwable) -> Unit) {
        if (TokenPreference.getToken().isNotEmpty()) {
            // Precondition: the favourite must have a uuid. A null uuid throws
            // NullPointerException here, before any request is made or callback runs.
            val disposable = service.delete(favourite.uuid!!)
                    .compose(Rx2Utils.runCompletableInBackground())
                    .subscribe(
                            { onSuccess() },
                            { throwable -> onError(throwable) }
                    )
            disposables.add(disposable)
        }
    }


    override fun unbind() {
        disposables.clear()
    }
}
