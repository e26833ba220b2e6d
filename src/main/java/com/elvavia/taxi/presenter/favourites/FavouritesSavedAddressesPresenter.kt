/*
 * Forwards saved-address data and one removal action to a bound screen: the home address, the work
 * address, the general favourites list and a loading flag. Callers pass each stream in through its
 * observe method, and every subscription goes into one CompositeDisposable that unbindView clears.
 * Each callback reaches the screen only through the nullable view, so events that arrive after
 * unbindView are dropped.
 */
package com.elvavia.taxi.presenter.favourites

import com.elvavia.taxi.features.address.MapAddress
import com.elvavia.taxi.features.favourites.FavouriteAddress
import com.elvavia.taxi.features.favourites.interactor.CachedFavouritesInteractor
import com.elvavia.taxi.features.favourites.interactor.FavouritesInteractor
import com.elvavia.taxi.presenter.BindPresenter
import com.elvavia.taxi.util.Nullable
import com.elvavia.taxi.util.Rx2Utils
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import kotlin.Pair

class FavouritesSavedAddressesPresenter : BindPresenter<FavouritesSavedAddressesPresenter.View> {

    interface View {
        fun showHomeAddress(favourite: FavouriteAddress, mapAddress: MapAddress)
        fun hideHomeAddress()
        fun showWorkAddress(favourite: FavouriteAddress, mapAddress: MapAddress)
        fun hideWorkAddress()
        fun showFavouriteAddresses(mapAddresses: List<Pair<FavouriteAddress, MapAddress>>)
        fun showLoading(show: Boolean)
        fun showNetworkError()
        fun removeFavourite(favourite: FavouriteAddress)
    }

    /**
     * Null before bindView and after unbindView; every callback below uses a safe call, so it does
     * nothing while no view is bound.
     */
    private var view: View? = null
    /**
     * Holds each subscription made by the observe methods, so one clear in unbindView cancels all
     * of them together.
     */
    private val disposables = CompositeDisposable()
    private val favouriteInteractor: FavouritesInteractor = CachedFavouritesInteractor()

    override fun bindView(view: View) {
        this.view = view
    }

    override fun unbindView() {
        view = null
        // The interactor and the subscriptions in disposables are released here.
        disposables.clear()
        favouriteInteractor.unbind()
    }

    /**
     * Shows the home address when the stream emits Nullable.NonNull and hides it on Nullable.Null.
     * A value that is neither of those is ignored. A stream error only shows the network error,
     * and the subscription ends there.
     */
    fun observeHomeAddresses(homeObservable: Observable<Nullable<Pair<FavouriteAddress, MapAddress>>>) {
        disposables.add(homeObservable.compose(Rx2Utils.runInBackground()).subscribe({
            if (it is Nullable.NonNull) {
                val (favouriteAddress, mapAddress) = it.requiredData

                view?.showHomeAddress(favouriteAddress, mapAddress)
            } else if (it is Nullable.Null) {
                view?.hideHomeAddress()
            }
        }, {
            view?.showNetworkError()
        }))
    }

    /**
     * Works the same way as observeHomeAddresses, but drives the work address views.
     */
    fun observeWorkAddresses(workObservable: Observable<Nullable<Pair<FavouriteAddress, MapAddress>>>) {
        disposables.add(workObservable.compose(Rx2Utils.runInBackground()).subscribe({
            if (it is Nullable.NonNull) {
                val (favouriteAddress, mapAddress) = it.requiredData

                view?.showWorkAddress(favouriteAddress, mapAddress)
            } else if (it is Nullable.Null) {
                view?.hideWorkAddress()
            }
        }, {
            view?.showNetworkError()
        }))
    }

    /**
     * Each emitted list goes to the view unchanged, so an empty list is shown as empty, not
     * hidden.
     */
    fun observeFavouritesAddresses(favouriteAddressesObservable: Observable<List<Pair<FavouriteAddress, MapAddress>>>) {
        disposables.add(favouriteAddressesObservable.compose(Rx2Utils.runInBackground()).subscribe({
            view?.showFavouriteAddresses(it)
        }, {
            view?.showNetworkError()
        }))
    }

    fun observeFavouritesLoading(favouritesLoadingObservable: Observable<Boolean>) {
        disposables.add(favouritesLoadingObservable.compose(Rx2Utils.runInBackground()).subscribe({
            view?.showLoading(it)
        }, {
            view?.showNetworkError()
        }))
    }

    /**
     * The result arrives through interactor callbacks rather than disposables. The item is removed
     * from the screen only after the interactor reports success.
     */
    fun removeFavourite(favourite: FavouriteAddress) {
        favouriteInteractor.remove(favourite, {
            view?.removeFavourite(favourite)
        }, {
            view?.showNetworkError()
        })
    }
}
