/*
 * Lets the user pick an address on a map by reverse-geocoding coordinates and passing the results
 * to a view. At construction it chooses a starting address: the explicit one, or the saved current
 * address if it lies in the taxi service's city, or else the city's centre, which is then looked
 * up. Each address goes through showAddress, which converts it with the address interactor into a
 * MapAddress before the view gets it. The latest resolved address is kept in `address`, and
 * onReadyClick returns it. onDestroy drops the view and pending requests, and every later view
 * call uses a nullable reference.
 */
package com.elvavia.taxi.presenter

import android.Manifest
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.elvavia.taxi.App
import com.elvavia.taxi.R
import com.elvavia.taxi.api.retrofit.UniversalServices
import com.elvavia.taxi.features.address.MapAddress
import com.elvavia.taxi.features.address.interactor.AddressInteractor
import com.elvavia.taxi.features.address.interactor.DefaultAddressInteractor
import com.elvavia.taxi.model.Address
import com.elvavia.taxi.model.AddressType
import com.elvavia.taxi.model.Location
import com.elvavia.taxi.model.StreetLocation
import com.elvavia.taxi.util.Logger
import com.elvavia.taxi.util.Rx2Utils
import com.elvavia.taxi.util.TaxiServicePreference
import com.elvavia.taxi.util.UserSettingsPref
import io.reactivex.disposables.CompositeDisposable

class SelectOnMapPresenter(view: SelectOnMapPresenter.View?, private val startAddress: Address?) {

    private var view: View? = view

    private val searchApi = UniversalServices.createRetrofitAddressServiceOld()
    private val compositeDisposable = CompositeDisposable()
    private val fusedLocationClient: FusedLocationProviderClient =
        LocationServices.getFusedLocationProviderClient(App.instance)
    private val addressInteractor: AddressInteractor = DefaultAddressInteractor()
    /**
     * The last resolved address; it stays null until a lookup succeeds or a stored address is
     * used, and onReadyClick requires it to be set.
     */
    private var address: Address? = null

    /**
     * Runs during construction, so the view passed in must already accept moveMap and showAddress
     * calls.
     */
    init {
        getCurrentAddress()
    }

    private fun getCurrentAddress() {
        // The saved address is used only when there is no startAddress and the saved city equals
        // the service city key. For example, with no startAddress and a saved address in another
        // city, `address` becomes null and the city centre is used instead.
        address = if (startAddress == null && UserSettingsPref.currentAddress?.city == TaxiServicePreference.getTaxiService()!!.city.key) {
            UserSettingsPref.currentAddress
        } else {
            startAddress
        }

        address?.let { fullAddress ->
            this.view?.moveMap(Location(fullAddress.location.latitude, fullAddress.location.longitude))
            showAddress(fullAddress)
        } ?: run {
            // Both `!!` throw if there is no taxi service or its city has no location.
            TaxiServicePreference.getTaxiService()!!.city.location!!.let {
                this.view?.moveMap(it)
                loadAddress(it)
            }
        }
    }

    private fun loadAddress(latLng: Location) {
        // Disposing the composite cancels this lookup if the screen goes away first.
        compositeDisposable.add(
            searchApi.getAddressByGeo(
                latLng.lat,
                latLng.lng
            )
                .compose(Rx2Utils.runFlowableInBackground())
                .doOnSubscribe { this.view?.showGetAddressProgress() }
                .subscribe({
                    // With no geocoder match, a PLACE address named after the starting_point
                    // string and holding the raw coordinates is built, so the user can still
                    // confirm the point.
                    if (it.data.isEmpty()) {
                        address = Address(
                            App.instance.getString(R.string.starting_point), StreetLocation(
                                latLng.lat,
                                latLng.lng
                            ), AddressType.PLACE
                        )
                        showAddress(address!!)
                    } else {
                        // Only the first result is used.
                        address = it.data[0]
                        showAddress(address!!)
                    }
                }, { error ->
                    Logger.log(this, error, "loadAddress")
                    // On failure `address` keeps its previous value.
                    this.view?.showNetworkError()
                })
        )
    }

    fun onDestroy() {
        this.view = null
        // clear() disposes running requests but leaves the composite usable, unlike dispose().
        compositeDisposable.clear()
    }

    fun onReadyClick() {
        // Throws if no address has been resolved yet.
        this.view?.returnAddress(address!!)
    }

    fun onGetLocation(latLng: Location) {
        loadAddress(latLng)
    }

    fun onMyLocationClick() {
        // A cached current address is reused without querying the location provider.
        UserSettingsPref.currentAddress?.let { address ->
            this.address = address
            this.view?.moveMap(Location(address.location.latitude, address.location.longitude))
            showAddress(address)
        } ?: run {
            loadMyAddress()
        }
    }

    /**
     * Получаем адрес моих координат
     */
    private fun loadMyAddress() {
        // Returns without any view callback when neither fine nor coarse location is granted.
        if (ActivityCompat.checkSelfPermission(
                App.instance,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(
                App.instance,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            return
        }

        // Without Google services this method does nothing.
        if (TaxiServicePreference.useGoogleService) {
            fusedLocationClient.lastLocation
                .addOnSuccessListener { location: android.location.Location? ->
                    if (location == null) {
                        // A null last-known location is reported to the view as a network error.
                        this.view?.showNetworkError()
                    } else {
                        TaxiServicePreference.saveLocationDetails(location)
                        compositeDisposable.add(
                            searchApi.getAddressByGeo(
                                location.latitude,
                                location.longitude,
                                App.supportedAppLocale.raw.language
                            ).onBackpressureLatest()
                                .compose(Rx2Utils.runFlowableInBackground())
                                .subscribe({
                                    // A result is accepted only when its city matches the
                                    // service's city key. It is then typed BUILDING, shown,
                                    // centred on the map and cached as the current address.
                                    if (it.data.isNotEmpty() && TaxiServicePreference.getTaxiService()!!.city.key == it.data[0].city) {
                                        val findAddress = it.data[0]
                                        findAddress.addressType = AddressType.BUILDING
                                        showAddress(findAddress)
                                        this.view?.moveMap(
                                            Location(
                                                findAddress.location.latitude,
                                                findAddress.location.longitude
                                            )
                                        )
                                        UserSettingsPref.currentAddress = findAddress
                                    } else {
                                        if (it.data.isNotEmpty()) {
                                            // A result in another city stores that city key for
                                            // confirmChangeCurrentCity and clears the cache.
                                            // return@subscribe skips the failedGetMyLocation call.
                                            TaxiServicePreference.saveNearCityKey(it.data[0].city)
                                            this.view?.showDifferentCityDialog()
                                            UserSettingsPref.currentAddress = null
                                            return@subscribe
                                        }

                                        // Reached only when the geocoder returned no results.
                                        this.view?.failedGetMyLocation()
                                    }
                                }, { error ->
                                    Logger.log(this, error, "loadMyAddress")
                                    this.view?.showNetworkError()
                                })
                        )
                    }
                }.addOnFailureListener {
                    // The cached address is cleared so the next request does not reuse it.
                    UserSettingsPref.currentAddress = null
                    Logger.log(this, it, "loadMyAddress")
                    view?.showNetworkError()
                }
        }
    }

    /**
     * `it.first()` throws if the interactor returns an empty list.
     */
    internal fun showAddress(address: Address) {
        val callback: (List<MapAddress>) -> Unit = {
            view?.showAddress(address, it.first())
        }
        val errorCallback: (Throwable) -> Unit = { error: Throwable ->
            this.view?.showNetworkError()
        }
        addressInteractor.mapAddresses(listOf(address), callback, errorCallback, false)
    }

    /**
     * Callbacks the screen implements. All calls go through the nullable `view`, so none happen
     * after onDestroy.
     */
    interface View {
        fun showGetAddressProgress()
        fun showAddress(address: Address, mapAddress: MapAddress)
        fun showNetworkError()
        fun showDifferentCityDialog()
        fun failedGetMyLocation()
        fun showNoFoundAddress()

        fun moveMap(cityCentre: Location)

        fun returnAddress(address: Address)

        fun reopenApp()
    }

    /**
     * Answers showDifferentCityDialog by setting the flag to load the nearby service and then
     * asking the view to restart the app.
     */
    fun confirmChangeCurrentCity() {
        TaxiServicePreference.saveLoadNearService(true)
        view?.reopenApp()
    }
}
