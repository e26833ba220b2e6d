/*
 * Loads all saved favourites, resolves them into map addresses and publishes them as three
 * streams: home, work and the remaining favourites. Each stream is a BehaviorSubject, so a
 * subscriber that arrives later still receives the latest value. loadFavourites fetches the
 * favourites, and mapFavouriteAddresses pairs each favourite with its mapped address and emits the
 * results. The view only receives error notices, and unbindView drops it and releases the
 * interactors and subscriptions.
 */
package com.elvavia.taxi.presenter.favourites

import com.elvavia.taxi.features.address.DisplayedMapAddress
import com.elvavia.taxi.features.address.MapAddress
import com.elvavia.taxi.features.address.interactor.AddressInteractor
import com.elvavia.taxi.features.address.interactor.DefaultAddressInteractor
import com.elvavia.taxi.features.favourites.FavouriteAddress
import com.elvavia.taxi.features.favourites.FavouriteAddressType
import com.elvavia.taxi.features.favourites.interactor.CachedFavouritesInteractor
import com.elvavia.taxi.features.favourites.interactor.FavouritesInteractor
import com.elvavia.taxi.model.Address
import com.elvavia.taxi.presenter.BindPresenter
import com.elvavia.taxi.util.Nullable
import com.elvavia.taxi.util.Rx2Utils.repeatLatest
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.Subject

class FavouritesPresenter : BindPresenter<FavouritesPresenter.View> {

    /**
     * Each value is wrapped in Nullable so that "no home address" can be emitted as an explicit
     * value rather than leaving the previous one in place.
     */
    val homeAddressSubject: Subject<Nullable<Pair<FavouriteAddress, MapAddress>>> =
        BehaviorSubject.create()
    val workAddressSubject: Subject<Nullable<Pair<FavouriteAddress, MapAddress>>> =
        BehaviorSubject.create()
    val favouriteAddressesSubject: Subject<List<Pair<FavouriteAddress, MapAddress>>> =
        BehaviorSubject.create()
    /**
     * Emits true when a load starts and false when it finishes or fails, but only for calls made
     * with withLoading set.
     */
    val favouritesLoadingSubject: Subject<Boolean> =
        BehaviorSubject.create()

    private val disposables = CompositeDisposable()

    private val addressInteractor: AddressInteractor =
        DefaultAddressInteractor()
    private val favouriteInteractor: FavouritesInteractor =
        CachedFavouritesInteractor()

    var selectedAddress: Address? = null
    private var view: View? = null

    override fun bindView(view: View) {
        this.view = view
    }

    override fun unbindView() {
        view = null
        addressInteractor.unbind()
        favouriteInteractor.unbind()
        // CompositeDisposable.clear disposes the held subscriptions but leaves the container
        // usable, so later onNetworkError calls can still add to it.
        disposables.clear()
    }

    interface View {
        fun showNetworkError()
    }

    fun loadFavourites(withLoading: Boolean) {
        if (withLoading) favouritesLoadingSubject.onNext(true)
        // A failure in either step (fetching here or mapping afterwards) shows a network error and
        // ends the loading state.
        favouriteInteractor.getAll({ items ->
            mapFavouriteAddresses(items, withLoading)
        }, {
            view?.showNetworkError()
            if (withLoading) favouritesLoadingSubject.onNext(false)
        })
    }

    private fun mapFavouriteAddresses(favourites: List<FavouriteAddress>, withLoading: Boolean) {
        addressInteractor.mapFavourites(favourites, { mapped ->
            val home = favourites.firstOrNull { it.addressType == FavouriteAddressType.HOME }
            val work = favourites.firstOrNull { it.addressType == FavouriteAddressType.WORK }
            val other = favourites.filter { it.addressType == FavouriteAddressType.OTHER }
            if (home != null) {
                // Favourites are matched to mapped addresses by id. When no match is found, the
                // favourite's own address is shown through a DisplayedMapAddress instead.
                val mappedAddress = mapped.firstOrNull { it.id == home.addressId }
                if (mappedAddress == null) {
                    homeAddressSubject.onNext(Nullable.NonNull(Pair(home,
                        DisplayedMapAddress(home.address))))
                } else {
                    homeAddressSubject.onNext(Nullable.NonNull(Pair(home, mappedAddress)))
                }
            } else {
                // Emitting Null replaces any home address from an earlier load, so a removed home
                // address disappears from the screen.
                homeAddressSubject.onNext(Nullable.Null())
            }
            if (work != null) {
                val mappedAddress = mapped.firstOrNull { it.id == work.addressId }
                if (mappedAddress == null) {
                    workAddressSubject.onNext(Nullable.NonNull(Pair(work,
                        DisplayedMapAddress(work.address))))
                } else {
                    workAddressSubject.onNext(Nullable.NonNull(Pair(work, mappedAddress)))
                }
            } else {
                workAddressSubject.onNext(Nullable.Null())
            }
            // For example, [HOME a, OTHER b, OTHER c] emits a pair for a on the home stream, Null
            // on the work stream and a two-item list on this stream.
            if (other.isNotEmpty()) {
                favouriteAddressesSubject.onNext(other.map { favourite ->
                    val mappedAddress = mapped.firstOrNull { it.id == favourite.addressId }
                    if (mappedAddress == null) {
                        Pair(favourite, DisplayedMapAddress(favourite.address))
                    } else {
                        Pair(favourite, mappedAddress)
                    }
                })
            } else {
                // An empty list is emitted rather than nothing, so subscribers replace any older
                // list.
                favouriteAddressesSubject.onNext(emptyList())
            }
            // Loading ends only after all three streams have been updated.
            if (withLoading) favouritesLoadingSubject.onNext(false)
        }, {
            view?.showNetworkError()
            if (withLoading) favouritesLoadingSubject.onNext(false)
        })
    }

    fun onNetworkError() {
        // The disposables returned by repeatLatest are kept here and released by unbindView.
        disposables.add(homeAddressSubject.repeatLatest())
        disposables.add(workAddressSubject.repeatLatest())
        disposables.add(favouritesLoadingSubject.repeatLatest())
    }
}
