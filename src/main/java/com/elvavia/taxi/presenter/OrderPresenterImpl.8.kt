package com.elvavia.taxi.presenter

import com.elvavia.taxi.features.address.interactor.AddressInteractor
import com.elvavia.taxi.features.favourites.FavouriteAddress
import com.elvavia.taxi.features.favourites.interactor.FavouritesInteractor
import com.elvavia.taxi.interactor.OrderIteractorImpl
import com.elvavia.taxi.model.Address
import com.elvavia.taxi.model.DeliveryInfo
import com.elvavia.taxi.model.RecentAddress
import com.elvavia.taxi.model.Ride
import com.elvavia.taxi.model.city.TaxiService
import com.elvavia.taxi.model.optionsride.OptionsRideData
import com.elvavia.taxi.model.product.Product
import com.elvavia.taxi.util.NetworkUtil
import com.elvavia.taxi.util.OverdraftPreferences
import com.elvavia.taxi.util.TaxiServicePreference
import com.elvavia.taxi.util.UserSettingsPref

class OrderPresenterImpl : BasePresenter(), OrderIteractorImpl.OnListener {

    var view: OrderPresenterImpl.View? = null

    private val addressInteractor: AddressInteractor
    private val favouritesInteractor: FavouritesInteractor
    private lateinit var interactor: OrderIteractorImpl

    private var optionRideData: OptionsRideData

    private val route: MutableList<Address>
    private val products: MutableList<Product>
    private var delivery: DeliveryInfo? = null
    private val myAddresses: MutableList<Address>
    private val startRecentAddresses: MutableList<Address>
    private val endRecentAddresses: MutableList<Address>
    private val cities: MutableList<TaxiService>


    private var searchAddressPos: Int = 0
    private var preventedFirstPinAddress: Boolean = false
    private var expiredFare: Long = 0
    private var isIntercity: Boolean = false


    override fun onRidesLoad(rides: List<Ride>) {
        addressInteractor.mapRides(
            rides,
            { mapAddresses ->
                view?.showRides(rides, mapAddresses)
            },
            {
                view?.showNetworkErrorMessage()
            }
        )
    }

    override fun onAddressSearchResponse(addresses: List<Address>) {
        view?.showSearchAddressResponse(addresses)
    }

    override fun onMyAddressRemoved(address: Address) {
        view?.removeMyAddress(address)
    }

    override fun onRideRemoved(ride: Ride) {
        view?.removeRide(ride)
    }

    override fun onCitiesLoad(cities: List<TaxiService>) {
        // Cached so getAddressForSelectOnMap can find a service by its local name.
        this.cities.clear()
        this.cities.addAll(cities)
        view?.showSelectCity(cities)
    }

    override fun onSystemGpsDisabled() {
        preventedFirstPinAddress = true
    }

    override fun onAddressByFavourite(
        address: Address,
        isStartAddressChanges: Boolean,
        city: String?,
    ) {
        onAddressSelected(address, isStartAddressChanges, city, false)
    }

    fun onAddressSelected(
        address: Address,
        isStartAddressChanges: Boolean,
        city: String?,
        isSearch: Boolean
    ) {
        // Offline selection returns before touching the route or the recent list, so no state
        // changes.
        if (!NetworkUtil.isConnection()) {
            view?.showNetworkErrorMessage()
            return
        }
        // With only the start point set, the trip counts as intercity only when a city is given,
        // and any earlier delivery info is dropped.
        if (route.size == 1) {
            isIntercity = city != null
            delivery = null
        }
        // Computed before the route is changed, because setNewAddressInArray may grow the route.
        // True when the edited position has no stop yet (e.g. route of 2 and searchAddressPos 2),
        // so only a newly added destination updates the recent list.
        val isNeedUpdateRecentAddresses = route.size <= searchAddressPos
        if (isStartAddressChanges) {
            onMainAddressClickListener()
            setNewAddressInArray(address)
        } else if (searchAddressPos > 1 || onWhereAddressClick()) {
            setNewAddressInArray(address)
        }
        if (!isStartAddressChanges && isNeedUpdateRecentAddresses) {
            val endRecentAddresses = UserSettingsPref.getEndRecentAddresses().toMutableList()
            // An addressId already in the recent list leaves the list and its order untouched;
            // only the overdraft view is refreshed.
            if (endRecentAddresses.any { it.address.addressId == address.addressId }) {
                updateOverdraftView(
                    UserSettingsPref.getOverdraftAmount(),
                    OverdraftPreferences.wasShown
                )
                return
            }
            // A trailing non-order entry is replaced; otherwise the oldest entries make room
            val lastEndRecentAddress = endRecentAddresses.lastOrNull()
            if (lastEndRecentAddress != null && lastEndRecentAddress.type != RecentAddress.Type.ORDER) {
                endRecentAddresses.removeLast()
            } else {
                // The cap is applied before adding. For example, three ORDER entries drop to two,
                // and the new SEARCH entry makes three again.
                while (endRecentAddresses.size >= 3) {
                    endRecentAddresses.removeFirst()
                }
            }
            endRecentAddresses.add(RecentAddress(address, RecentAddress.Type.SEARCH))
            UserSettingsPref.setEndRecentAddresses(endRecentAddresses)
            val endRecentAddressesAddress = endRecentAddresses.map { it.address }
            addressInteractor.mapAddresses(
                addresses = endRecentAddressesAddress,
                onSuccess = { mapAddresses ->
                    view?.showEndRecentAddresses(
                        addresses = endRecentAddressesAddress,
                        mapAddresses = mapAddresses
                    )
                },
                onFailure = {
                    view?.showNetworkErrorMessage()
                }
            )
        }
        // Runs on every online path, so the overdraft view reflects the latest stored amount.
        updateOverdraftView(UserSettingsPref.getOverdraftAmount(), OverdraftPreferences.wasShown)
    }

    fun onFavouriteSelected(
        favourite: FavouriteAddress,
        isStartAddressChanges: Boolean,
        city: String?
    ) {
        if (!NetworkUtil.isConnection()) {
            view?.showNetworkErrorMessage()
            return
        }
        interactor.getAddressByFavourite(
            favourite,
            isStartAddressChanges,
            city
        )
    }

    fun removeFavourite(favourite: FavouriteAddress) {
        favouritesInteractor.remove(
            favourite = favourite,
            onSuccess = {
                view?.removeFavourite(favourite)
            },
            onFailure = {
                view?.showNetworkErrorMessage()
            }
        )
    }

    fun removeStartRecentAddress(address: Address) {
        // Every entry with the same addressId is removed, not just the first.
        val startRecentAddresses = UserSettingsPref.getStartRecentAddresses().filter {
            it.address.addressId != address.addressId
        }
        UserSettingsPref.setStartRecentAddresses(startRecentAddresses)
        val startRecentAddressesAddress = startRecentAddresses.map { it.address }
        addressInteractor.mapAddresses(
            addresses = startRecentAddressesAddress,
            onSuccess = { mapAddresses ->
                view?.showStartRecentAddresses(
                    addresses = startRecentAddressesAddress,
                    mapAddresses = mapAddresses
                )
            },
            onFailure = {
                view?.showNetworkErrorMessage()
            }
        )
    }

    fun removeEndRecentAddress(address: Address) {
        val endRecentAddresses = UserSettingsPref.getEndRecentAddresses().filter {
            it.address.addressId != address.addressId
        }
        UserSettingsPref.setEndRecentAddresses(endRecentAddresses)
        val endRecentAddressesAddress = endRecentAddresses.map { it.address }
        addressInteractor.mapAddresses(
            addresses = endRecentAddressesAddress,
            onSuccess = { mapAddresses ->
                view?.showEndRecentAddresses(
                    addresses = endRecentAddressesAddress,
                    mapAddresses = mapAddresses
                )
            },
            onFailure = {
                view?.showNetworkErrorMessage()
            }
        )
    }

    private fun invalidateOrders() {
        showOrders()
    }

    fun getAddressForSelectOnMap(city: String?, onResult: (Address?) -> Unit) {
        // Null when searchAddressPos points past the last stop, such as a stop not yet added.
        val address = route.getOrNull(searchAddressPos)

        if (city != null) {
            val currentCity = TaxiServicePreference.getTaxiService()

            // A missing current service also counts as a different city. cityTaxiService is null
            // when the name is not among the loaded cities.
            if (currentCity?.originalLocalName != city) {
                val cityTaxiService = cities.firstOrNull { it.originalLocalName == city }

                interactor.getAddressByService(
                    taxiService = cityTaxiService,
                    onResult = { resultAddress ->
                        onResult(resultAddress)
                    }
                )

                return
            }
        }

        onResult(address)
    }

    private fun updateSelectedAddressesCount() {
        view?.onSelectedAddressesCountChanged(route.size)
    }

    fun addFavourite(favourite: FavouriteAddress?) {
        // A null favourite is ignored without touching the view.
        if (favourite == null) return
        view?.addFavourite(favourite)
    }

    fun updateAddressesInfo(
        addresses: List<Address>?,
        myAddresses: List<Address>?,
        startRecentAddresses: List<Address>?,
        endRecentAddresses: List<Address>?,
        product: Product?,
        products: List<Product>?,
        optionRideData: OptionsRideData?,
        expiredFare: Long
    ) {
        when {
            addresses != null -> {
                route.clear()
                route.addAll(addresses)
                showRoute(route)
                // A single-point route returns early, so the other lists, products, ride options,
                // expiredFare and estimate() are left as they were.
                if (route.size == 1) {
                    view?.moveMapTo(route[0].location.toLatLng(), 18)
                    // The location button is hidden only when the single point is the current
                    // address.
                    val isCurrentAddress = route[0] == UserSettingsPref.getCurrentAddress()
                    view?.showLocationButton(!isCurrentAddress)
                    return
                }
            }
        }
        if (myAddresses != null) {
            this.myAddresses.clear()
            this.myAddresses.addAll(myAddresses)
            addressInteractor.mapAddresses(
                addresses = myAddresses,
                onSuccess = { mapAddresses ->
                    view?.showMyAddresses(
                        addresses = myAddresses,
                        mapAddresses = mapAddresses
                    )
                },
                onFailure = {
                    view?.showNetworkErrorMessage()
                }
            )
        }
        if (startRecentAddresses != null) {
            this.startRecentAddresses.clear()
            this.startRecentAddresses.addAll(startRecentAddresses)
            addressInteractor.mapAddresses(
                addresses = startRecentAddresses,
                onSuccess = { mapAddresses ->
                    view?.showStartRecentAddresses(
                        addresses = startRecentAddresses,
                        mapAddresses = mapAddresses
                    )
                },
                onFailure = {
                    view?.showNetworkErrorMessage()
                }
            )
        }
        if (endRecentAddresses != null) {
            this.endRecentAddresses.clear()
            this.endRecentAddresses.addAll(endRecentAddresses)
            addressInteractor.mapAddresses(
                addresses = endRecentAddresses,
                onSuccess = { mapAddresses ->
                    view?.showEndRecentAddresses(
                        addresses = endRecentAddresses,
                        mapAddresses = mapAddresses
                    )
                },
                onFailure = {
                    view?.showNetworkErrorMessage()
                }
            )
        }
        optionRideData?.let {
            this.optionRideData.update(it)
        }
        // Applied after the options update, so an explicit product overrides the one carried in
        // optionRideData.
        product?.let {
            this.optionRideData.product = it
        }
        if (products != null) {
            this.products.clear()
            this.products.addAll(products)
            view?.updateProducts(products, delivery)
        }
        // Stored before estimate() so the estimate reads the new value.
        this.expiredFare = expiredFare
        estimate()
    }
}
