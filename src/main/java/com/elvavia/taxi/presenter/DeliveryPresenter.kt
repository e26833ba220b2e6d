/*
 * Backs an address picker for deliveries. It loads saved places from the order service, recent
 * start or end addresses from preferences and favourites from an interactor, runs each list
 * through the address interactor, and hands both the raw and mapped lists to a bound View.
 * Searches go to the search API, and a selection opens a detail screen whose start and end order
 * depends on whether the user is sending. Call bind before requesting data and unbind when
 * leaving. Every callback reaches the view through a null-safe call, so results arriving after
 * unbind are dropped.
 */
package com.elvavia.taxi.presenter

import com.elvavia.taxi.App
import com.elvavia.taxi.api.retrofit.UniversalServices
import com.elvavia.taxi.api.retrofit.service.OrderService
import com.elvavia.taxi.api.retrofit.service.SearchApi
import com.elvavia.taxi.features.address.MapAddress
import com.elvavia.taxi.features.address.interactor.DefaultAddressInteractor
import com.elvavia.taxi.features.favourites.FavouriteAddress
import com.elvavia.taxi.features.favourites.interactor.DefaultFavouritesInteractor
import com.elvavia.taxi.model.Address
import com.elvavia.taxi.model.AddressType
import com.elvavia.taxi.model.RecentAddress
import com.elvavia.taxi.model.Ride
import com.elvavia.taxi.model.StreetLocation
import com.elvavia.taxi.util.Rx2Utils
import com.elvavia.taxi.util.TaxiServicePreference
import com.elvavia.taxi.util.UserSettingsPref
import io.reactivex.functions.Action
import io.reactivex.disposables.CompositeDisposable

class DeliveryPresenter {

    /**
     * Collects each network subscription so that unbind can cancel the requests still pending.
     */
    private val disposables = CompositeDisposable()

    private val searchApi: SearchApi = UniversalServices.createRetrofitAddressService()
    private val orderService = UniversalServices.createRetrofitService(OrderService::class.java)

    private val addressesInteractor = DefaultAddressInteractor()
    private val favouritesInteractor = DefaultFavouritesInteractor()

    var view: View? = null

    fun bind(view: View) {
        this.view = view
    }

    fun unbind() {
        view = null
        // clear rather than dispose leaves the container usable, so the presenter can be bound
        // again and add new requests.
        disposables.clear()

        addressesInteractor.unbind()
        favouritesInteractor.unbind()
    }

    fun getMyAddresses() {
        // With no taxi service stored, nothing is requested and the view gets neither data nor an
        // error.
        TaxiServicePreference.getTaxiService()?.let {
            val cityId = it.id
            val disposable = orderService.getPopularAddresses(cityId)
                .compose(Rx2Utils.runFlowableInBackground())
                .subscribe({
                    // A null my list becomes an empty list, which still goes through mapping and
                    // reaches the view.
                    val rawAddresses = it.my?.map { p ->
                        Address(p.name,
                                StreetLocation(p.location.lat, p.location.lng),
                                AddressType.PLACE,
                                addressId = p.addressId,
                                id = p.id)
                    } ?: listOf()
                    // The raw list is passed alongside the mapped result so the view keeps both
                    // forms.
                    addressesInteractor.mapAddresses(rawAddresses, {
                        view?.setMyAddresses(rawAddresses, it)
                    }, {
                        view?.showError()
                    })

                }, {
                    view?.showError()
                })

            disposables.add(disposable)
        }
    }

    /**
     * Recent addresses are read synchronously from preferences, with no network call; isStart
     * selects the start or end history.
     */
    fun getRecentAddresses(isStart: Boolean) {
        val rawAddresses = if (isStart)
            UserSettingsPref.startRecentAddresses.map { a -> a.address }
        else
            UserSettingsPref.endRecentAddresses.map { a -> a.address }

        addressesInteractor.mapAddresses(rawAddresses, {
            view?.setRecentAddresses(rawAddresses, it)
        }, {
            view?.showError()
        })
    }

    fun getFavouritesAddresses() {
        favouritesInteractor.getAll({ list ->
            addressesInteractor.mapFavourites(list, {
                view?.setFavouriteAddresses(list, it)
            }, {
                view?.showError()
            })
        }, {
            view?.showError()
        })
    }

    fun searchAddress(request: String, streetId: String?) {
        val cityKey = TaxiServicePreference.getTaxiService()?.city?.key ?: ""
        // The !! throws if the app locale has no language.
        val locale = App.appLocale.raw.language!!
        // Signed-in users are sent as their id prefixed with P; otherwise the parameter is null.
        val mapUid = if (UserSettingsPref.getUserId().isNotEmpty())
            "P${UserSettingsPref.getUserId()}"
        else
            null

        val disposable = searchApi.getAddress(cityKey, request, locale,
                "universal",
                streetId,
                mapUid)
                .compose(Rx2Utils.runFlowableInBackground())
                .subscribe({
                    // Exact matches come first and suggestions follow in one combined list.
                    view?.setAddresses(it.data + it.suggestions)
                }, {
                    view?.showError()
                })

        disposables.add(disposable)
    }

    /**
     * When sending, the chosen end stays the end; otherwise the two are swapped, so the picked
     * address becomes the start, and the flag passes false.
     */
    fun onAddressSelected(isSending: Boolean, startAddress: Address, endAddress: Address) {
        if (isSending)
            view?.openDetailScreen(startAddress, endAddress, true)
        else
            view?.openDetailScreen(endAddress, startAddress, false)
    }

    fun onFavouriteAddressSelected(isSending: Boolean, startAddress: Address, endAddress: FavouriteAddress) {
        // Resolves the favourite's addressId to a full Address; if the response has no entry for
        // that id, the view shows an error.
        val disposable = searchApi.translate(setOf(endAddress.addressId))
                .compose(Rx2Utils.runFlowableInBackground())
                .subscribe({ it ->
                    val realAddress = it[endAddress.addressId]
                    if (realAddress != null) {
                        // a trailing number in the entrance text is the entrance number
                        val enParsed = endAddress.entrance?.split(" ") ?: listOf()
                        val enMaybeNumber = enParsed.lastOrNull()?.toIntOrNull()
                        realAddress.entrance = if (enMaybeNumber == null)
                            endAddress.entrance?.takeIf { it.isNotEmpty() }
                        else
                            enParsed.firstOrNull()
                        realAddress.entranceNumber = enMaybeNumber ?: 0

                        if (isSending)
                            view?.openDetailScreen(startAddress, realAddress, true)
                        else
                            view?.openDetailScreen(realAddress, startAddress, false)
                    } else
                        view?.showError()
                }, {
                    view?.showError()
                })

        disposables.add(disposable)
    }

    fun onMyAddressRemove(address: Address) {
        val p = address.id
        // The view hears of the removal only after the server call completes successfully.
        val disposable = orderService.removeRecentAddress(p)
                .compose(Rx2Utils.runCompletableInBackground())
                .subscribe(Action {
                    view?.onMyAddressRemoved(address)
                }, {
                    view?.showError()
                })

        disposables.add(disposable)
    }

    /**
     * Drops every stored entry sharing the addressId, duplicates included, then writes the
     * filtered list back to preferences before re-mapping it.
     */
    fun onRecentAddressRemove(isStart: Boolean, address: Address) {
        val recentAddresses: List<RecentAddress>
        if(isStart) {
            recentAddresses =
                    UserSettingsPref.startRecentAddresses.filter { it.address.addressId != address.addressId }
            UserSettingsPref.startRecentAddresses = recentAddresses
        }
        else {
            recentAddresses =
                    UserSettingsPref.endRecentAddresses.filter { it.address.addressId != address.addressId }
            UserSettingsPref.endRecentAddresses = recentAddresses
        }

        // The remaining list is mapped again and resent, so the view is refreshed without a
        // separate reload.
        val rawAddresses = recentAddresses.map { it.address }

        addressesInteractor.mapAddresses(rawAddresses, {
            view?.setRecentAddresses(rawAddresses, it)
        }, {
            view?.showError()
        })
    }

    fun onFavouriteAddressRemove(address: FavouriteAddress) {
        // The view is told only through the interactor's success callback.
        favouritesInteractor.remove(address, {
            view?.onFavouriteAddressRemoved(address)
        }, {
            view?.showError()
        })
    }

    fun onRideSelected(isSending: Boolean, ride: Ride) {

    }

    /**
     * Implemented by the screen. The presenter calls it only while bound.
     */
    interface View {

        fun setMyAddresses(rawAddresses: List<Address>, mappedAddresses: List<MapAddress>)

        fun setRecentAddresses(rawAddresses: List<Address>, mappedAddresses: List<MapAddress>)

        fun setFavouriteAddresses(rawAddress: List<FavouriteAddress>, mappedAddresses: List<MapAddress>)

        fun setAddresses(addresses: List<Address>)

        fun onMyAddressRemoved(address: Address)

        fun onFavouriteAddressRemoved(address: FavouriteAddress)

        /**
         * The arguments arrive already ordered by the presenter's sending or receiving logic.
         */
        fun openDetailScreen(startAddress: Address, endAddress: Address, isSending: Boolean)

        fun showError()
    }
}
