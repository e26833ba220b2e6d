/*
 * Backs a taxi address-picking screen: it holds the route's stops, saved and recent addresses, the
 * chosen product and the ride options, and pushes them to a View. bindView restores that state
 * from a Bundle, asks the address interactor to map each list, and starts a timer that asks for a
 * new price about 30 seconds before the fare expires. Price requests go through
 * OrderIteractorImpl, and its listener overrides here store the new products, price and expiry,
 * then restart the timer. Every change worth returning is packed into an Intent by
 * updateActivityResult and handed to the View with a result code. Call bindView first and
 * unbindView when the view goes away, because the timer and posted work stop once view is null and
 * the handles are cleared.
 */
package com.elvavia.taxi.presenter

import android.app.Activity
import android.content.Intent
import android.location.Location
import android.os.Bundle
import android.os.Parcelable
import com.elvavia.taxi.features.address.MapAddress
import com.elvavia.taxi.features.address.interactor.AddressInteractor
import com.elvavia.taxi.features.address.interactor.DefaultAddressInteractor
import com.elvavia.taxi.interactor.OrderIteractorImpl
import com.elvavia.taxi.model.Address
import com.elvavia.taxi.model.Cab
import com.elvavia.taxi.model.RecentAddress
import com.elvavia.taxi.model.Ride
import com.elvavia.taxi.model.city.TaxiService
import com.elvavia.taxi.model.optionsride.OptionsRideData
import com.elvavia.taxi.model.order.Fare
import com.elvavia.taxi.model.order.Order
import com.elvavia.taxi.model.product.Product
import com.elvavia.taxi.util.DestroyableHandlerSet
import com.elvavia.taxi.util.RunnableMethod
import com.elvavia.taxi.util.UserSettingsPref
import java.util.Date
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.TimeUnit

class AddressesPresenter: OrderIteractorImpl.OnListener {

    var view: View? = null
    /**
     * True from estimate until stopGettingPriceOrder; while set, the timer reschedules instead of
     * starting a second estimate.
     */
    var isGettingPriceOrder = false

    private var optionsRideData = OptionsRideData()
    /**
     * Fare expiry in epoch milliseconds, since it is compared with System.currentTimeMillis; 0
     * when never restored or received.
     */
    private var expiredFare = 0L
    /**
     * Replaced rather than reused on each start, because a cancelled java.util.Timer throws if
     * scheduled again.
     */
    private var updatePriceTimer = Timer()

    /**
     * Route stops in order; two or more are needed before a price is shown or estimated, and the
     * last one is the selected address.
     */
    private val addresses = mutableListOf<Address>()
    private val myAddresses = mutableListOf<Address>()
    private val startRecentAddresses = mutableListOf<Address>()
    private val endRecentAddresses = mutableListOf<Address>()
    private val products = mutableListOf<Product>()

    /**
     * Last code sent to the View, kept so bindView can send it again after the view is rebound.
     */
    private var activityResult = 0
    private var product: Product? = null
    private val interactor = OrderIteractorImpl(this)
    private val addressInteractor: AddressInteractor = DefaultAddressInteractor()
    private var city: TaxiService? = null
    /**
     * Holds work posted from the timer thread; unbindView clears it with removeCallbacks.
     */
    val handles = DestroyableHandlerSet()

    fun bindView(view: View, extras: Bundle?) {
        this@AddressesPresenter.view = view
        extras?.let {
            addresses.apply {
                clear()
                addAll(extras.getParcelableArrayList("addresses") ?: emptyList())
            }
            myAddresses.apply {
                clear()
                addAll(extras.getParcelableArrayList("my_addresses") ?: emptyList())
            }
            startRecentAddresses.apply {
                clear()
                addAll(extras.getParcelableArrayList("start_recent_addresses") ?: emptyList())
            }
            endRecentAddresses.apply {
                clear()
                addAll(extras.getParcelableArrayList("end_recent_addresses") ?: emptyList())
            }
            // Falls back to default options when the key is missing or holds another type.
            optionsRideData = extras.getSerializable("options_ride_data") as? OptionsRideData ?: OptionsRideData()
            // getLong returns 0 for a missing key, so the timer date lies in the past and the
            // first check runs at once.
            expiredFare = extras.getLong("expired_fare")
            product = extras.getParcelable("product")
            city = extras.getSerializable("city") as? TaxiService
        }

        // Shows 0 when no product was restored.
        view.setPrice((product?.fareAmount ?: 0).toInt())
        addressInteractor.mapAddresses(addresses, { this@AddressesPresenter.view?.setAddresses(ArrayList(addresses),it) }, { this@AddressesPresenter.view?.showNetworkErrorMessage() })
        addressInteractor.mapAddresses(myAddresses, {  this@AddressesPresenter.view?.setMyAddresses(myAddresses, it) }, { this@AddressesPresenter.view?.showNetworkErrorMessage() })
        addressInteractor.mapAddresses(startRecentAddresses, {  this@AddressesPresenter.view?.setStartRecentAddresses(startRecentAddresses, it) }, { this@AddressesPresenter.view?.showNetworkErrorMessage() })
        addressInteractor.mapAddresses(endRecentAddresses, {  this@AddressesPresenter.view?.setEndRecentAddresses(endRecentAddresses, it) }, { this@AddressesPresenter.view?.showNetworkErrorMessage() })

        // Re-sends the last stored code; an OK result carries the current data, any other code an
        // empty Intent. The initial 0 equals Activity.RESULT_CANCELED.
        if (activityResult == Activity.RESULT_OK) {
            updateActivityResult(activityResult)
        } else {
            view.updateActivityResult(activityResult, Intent())
        }

        // A price only makes sense for a route, so it is shown only with at least two stops.
        view.showPrice(addresses.size > 1)
        startUpdatePriceTimer()
    }

    /**
     * restTime is measured when scheduling, not when the task runs. Example: expiry at now+120s
     * gives restTime 120s, so the task at now+90s reschedules; then restTime is about 30s, the new
     * date is already past, the task runs at once and calls estimate. While a request is in flight
     * it keeps rescheduling until stopGettingPriceOrder clears the flag.
     */
    fun startUpdatePriceTimer() {
        // Without a bound view no timer is started, which ends the reschedule chain after
        // unbindView.
        view ?: return
        updatePriceTimer.cancel()
        val restTime = expiredFare - System.currentTimeMillis()
        val minUpdateTime = TimeUnit.SECONDS.toMillis(30)
        val timer = Timer()
        timer.schedule(object : TimerTask() {
            override fun run() {
                // The check runs through handles instead of on the Timer thread, so unbindView can
                // drop it.
                handles.add({
                    if (restTime <= minUpdateTime && !isGettingPriceOrder) {
                        estimate()
                    } else {
                        if (view != null) {
                            startUpdatePriceTimer()
                        }
                    }
                }, RunnableMethod.Post)
            }
        }, Date(expiredFare - minUpdateTime))
        updatePriceTimer = timer
    }

    /**
     * Cancels the pending timer so no timer-driven estimate overlaps this request;
     * stopGettingPriceOrder starts a new one.
     */
    fun estimate() {
        updatePriceTimer.cancel()
        isGettingPriceOrder = true
        interactor.getPriceOrder(addresses, optionsRideData, UserSettingsPref.getPaymentWay(), UserSettingsPref.getPaymentMethod())
    }

    /**
     * Writes the same keys that bindView reads back on restore.
     */
    fun onSaveInstanceState(outState: Bundle) {
        with(outState){
            // Bundle needs ArrayList, so each list is copied.
            putParcelableArrayList("addresses", ArrayList(addresses))
            putParcelable("product", product)
            putParcelableArrayList("my_addresses", ArrayList(myAddresses))
            putParcelableArrayList("start_recent_addresses", ArrayList(startRecentAddresses))
            putParcelableArrayList("end_recent_addresses", ArrayList(endRecentAddresses))
            putSerializable("city", city)
            putSerializable("options_ride_data", optionsRideData)
            putLong("expired_fare", expiredFare)
        }
    }

    /**
     * With one stop or none no price can be fetched, so the result is sent straight away instead
     * of after an estimate.
     */
    fun removeAddress(address: Address) {
        addresses.remove(address)
        view?.showPrice(addresses.size > 1)

        if (addresses.size > 1) {
            estimate()
        } else {
            updateActivityResult(Activity.RESULT_OK)
        }
        view?.removeAddress(address)
    }

    /**
     * Clears before copying, so the argument must not be this presenter's own addresses list or
     * the route would end up empty. With fewer than two stops neither an estimate nor a result
     * update follows.
     */
    fun changeAddressesOrder(addresses: List<Address>) {
        this.addresses.clear()
        this.addresses.addAll(addresses)
        if (addresses.size > 1) {
            estimate()
        }
    }

    /**
     * view is cleared first so a timer task still running sees null and does not reschedule.
     */
    fun unbindView() {
        this@AddressesPresenter.view = null
        updatePriceTimer.cancel()
        handles.removeCallbacks()
    }

    fun removeMyAddress(address: Address) {
        interactor.removeMyAddress(address)
    }

    fun searchAddress(request: String, streetId: String?) {
        interactor.searchAddress(request, streetId, city)
    }

    /**
     * The estimate runs before the recent-list check, so a duplicate still reprices the route and
     * only skips the recent-list update.
     */
    fun onAddressSelected(address: Address) {
        addresses.add(address)
        view?.showPrice(addresses.size > 1)
        estimate()
        addressInteractor.mapAddresses(listOf(address), { view?.addAddress(address, it.first()) }, { view?.showNetworkErrorMessage() })

        // A local copy from the stored preference; the endRecentAddresses field sent in results is
        // not changed here.
        val endRecentAddresses = UserSettingsPref.endRecentAddresses.toMutableList()
        if (endRecentAddresses.any { it.address.addressId == address.addressId }) {
            return
        }

        // A previously searched address is replaced; otherwise the list is trimmed to make room
        val lastAddress = endRecentAddresses.lastOrNull()
        // Example: [A ORDER, B SEARCH] loses B and becomes [A, D]; [A, B, C] all ORDER loses A and
        // becomes [B, C, D], so with an ORDER entry last the list holds at most three after the
        // add.
        if (lastAddress != null && lastAddress.type != RecentAddress.Type.ORDER) {
            endRecentAddresses.removeLast()
        } else {
            while (endRecentAddresses.size >= 3) {
                endRecentAddresses.removeFirst()
            }
        }

        endRecentAddresses.add(RecentAddress(address, RecentAddress.Type.SEARCH))
        UserSettingsPref.endRecentAddresses = endRecentAddresses
        val endAddresses = endRecentAddresses.map { it.address }
        addressInteractor.mapAddresses(endAddresses, { view?.setEndRecentAddresses(endAddresses, it) }, { view?.showNetworkErrorMessage() })
    }

    fun getSelectedAddressOrNull(): Address? = addresses.lastOrNull()

    /**
     * Only a product whose id matches the current one replaces it and updates the price; if none
     * matches, the product and shown price stay as they were but products and expiredFare are
     * still replaced.
     */
    override fun setOrderPrice(list: List<Product>?, expiredFare: Long, changePrice: Boolean) {
        this@AddressesPresenter.expiredFare = expiredFare
        products.apply {
            clear()
            addAll(list.orEmpty())
        }
        for (product in products) {
            if (product.id == this@AddressesPresenter.product?.id) {
                this@AddressesPresenter.product = product
                val fareAmount = product.fareAmount.toInt()
                view?.setPrice(fareAmount)
                updateActivityResult(Activity.RESULT_OK)
                break
            }
        }
    }

    override fun startGettingPriceOrder() {
        isGettingPriceOrder = true
        view?.showPriceProgress(true)
    }

    /**
     * Restarts the timer with the expiredFare that setOrderPrice may just have stored.
     */
    override fun stopGettingPriceOrder() {
        isGettingPriceOrder = false
        view?.showPriceProgress(false)
        updateActivityResult(Activity.RESULT_OK)
        startUpdatePriceTimer()
    }

    override fun networkError(e: Throwable) {
        view?.showNetworkErrorMessage()
    }

    override fun onAddressSearchResponse(addresses: List<Address>) {
        view?.showSearchAddressResponse(addresses)
    }

    /**
     * The removal is reported through the result Intent, although myAddresses itself is unchanged
     * here.
     */
    override fun onMyAddressRemoved(address: Address) {
        view?.removeMyAddress(address)
        updateActivityResult(Activity.RESULT_OK)
    }

    /**
     * The remaining listener callbacks have no effect on this screen.
     */
    override fun differentCity() {}
    override fun onRidesLoad(rides: List<Ride>) {}
    override fun onCitiesLoad(cities: List<TaxiService>) {}
    override fun onMyAddressesLoad(my: List<Address>, startRecent: List<Address>, endRecent: List<Address>) {}
    override fun showCurfewError() {}
    override fun onResponseRoute(polylineOptions: String) {}
    override fun onPaymentBadAmount() {}
    override fun onInvalidPaymentType() {}
    override fun onSendPaymentSuccessful(paymentId: String) {}
    override fun onCreatePreOrder() {}
    override fun onRideRemoved(ride: Ride) {}
    override fun failedMyLocation() {}
    override fun onCreateOrder(orderObject: Order?) {}
    override fun stopGettingAddress() {}
    override fun onSecondOrderError() {}
    override fun onSystemGpsDisabled() {}
    override fun errorCreateOrder() {}
    override fun showError(errorRes: Int) {}
    override fun onGetCabError() {}
    override fun onArriveTime(time: String, rideTime: String, distanceKm: String) {}
    override fun onUpdateFareProgress(progress: Boolean) {}
    override fun onUpdateFarePrice(fare: Fare) {}
    override fun stopCreateOrder() {}
    override fun onAddressByFavourite(address: Address, isStartAddressChanges: Boolean, city: String?) {}
    override fun onGetProductBonus(product: Product) {}
    override fun onMyAddress(address: Address) {}
    override fun startGettingAddressForPin() {}
    override fun onGetLocation(location: Location?) {}
    override fun onGetOrders(data: List<Order>) {}
    override fun startCreateOrder() {}
    override fun onGetCabs(data: List<Cab>) {}

    /**
     * Stores the code for bindView and sends a fresh Intent using the same keys as
     * onSaveInstanceState, plus products; each list is copied into an ArrayList as the Intent
     * extras need.
     */
    private fun updateActivityResult(activityResult: Int) {
        this@AddressesPresenter.activityResult = activityResult
        val intent = Intent()
                .putParcelableArrayListExtra("addresses", ArrayList(addresses))
                .putExtra("product", product as Parcelable?)
                .putParcelableArrayListExtra("my_addresses", ArrayList(myAddresses))
                .putParcelableArrayListExtra("start_recent_addresses", ArrayList(startRecentAddresses))
                .putParcelableArrayListExtra("end_recent_addresses", ArrayList(endRecentAddresses))
                .putExtra("options_ride_data", optionsRideData)
                .putExtra("expired_fare", expiredFare)
                .putParcelableArrayListExtra("products", ArrayList(products))
        view?.updateActivityResult(activityResult, intent)
    }

    /**
     * Removes by addressId from the stored preference and remaps what remains; the
     * startRecentAddresses field is left unchanged.
     */
    fun removeStartRecentAddress(address: Address) {
        val startRecentAddresses = UserSettingsPref.startRecentAddresses.filter { it.address.addressId != address.addressId }
        UserSettingsPref.startRecentAddresses = startRecentAddresses
        val addressesList = startRecentAddresses.map { it.address }
        addressInteractor.mapAddresses(addressesList, { view?.setStartRecentAddresses(addressesList, it) }, { view?.showNetworkErrorMessage() })
    }

    /**
     * Same as removeStartRecentAddress but for the end list; the endRecentAddresses field is left
     * unchanged.
     */
    fun removeEndRecentAddress(address: Address) {
        val endRecentAddresses = UserSettingsPref.endRecentAddresses.filter { it.address.addressId != address.addressId }
        UserSettingsPref.endRecentAddresses = endRecentAddresses
        val addresses = endRecentAddresses.map { it.address }
        addressInteractor.mapAddresses(addresses, { view?.setEndRecentAddresses(addresses, it) }, { view?.showNetworkErrorMessage() })
    }

    /**
     * Callbacks the presenter drives; each list setter gets the Address list together with the
     * MapAddress list the address interactor produced for it.
     */
    interface View {

        fun updateActivityResult(activityResult: Int, intent: Intent)

        fun setAddresses(addresses: List<Address>, mapAddresses: List<MapAddress>)

        fun setMyAddresses(addresses: List<Address>,  mapAddresses: List<MapAddress>)

        fun setStartRecentAddresses(addresses: List<Address>, mapAddresses: List<MapAddress>)

        fun setEndRecentAddresses(addresses: List<Address>, mapAddresses: List<MapAddress>)

        fun setPrice(price: Int)

        fun removeAddress(address: Address)

        fun showNetworkErrorMessage()

        fun addAddress(address: Address, mapAddress: MapAddress)

        fun showSearchAddressResponse(addresses: List<Address>)

        fun removeMyAddress(address: Address)

        fun showPrice(show: Boolean)

        fun showPriceProgress(show: Boolean)
    }
}
