package com.elvavia.taxi.presenter

import android.util.Log
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.wallet.PaymentData
import com.google.maps.android.SphericalUtil
import com.elvavia.taxi.features.address.interactor.AddressInteractor
import com.elvavia.taxi.interactor.OrderIteractorImpl
import com.elvavia.taxi.model.Address
import com.elvavia.taxi.model.DeliveryInfo
import com.elvavia.taxi.model.Ride
import com.elvavia.taxi.model.city.TaxiService
import com.elvavia.taxi.model.optionsride.OptionsRideData
import com.elvavia.taxi.model.order.Fare
import com.elvavia.taxi.model.order.FareStatus
import com.elvavia.taxi.model.payment.PaymentWay
import com.elvavia.taxi.model.product.Product
import com.elvavia.taxi.util.DestroyableHandlerSet
import com.elvavia.taxi.util.PromotionCodePreferences
import com.elvavia.taxi.util.RunnableMethod
import com.elvavia.taxi.util.TaxiServicePreference
import com.elvavia.taxi.util.UserSettingsPref
import java.util.Date
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.TimeUnit

class OrderPresenterImpl : BasePresenter(), OrderIteractorImpl.OnListener {

    private lateinit var interactor: OrderIteractorImpl
    private lateinit var addressInteractor: AddressInteractor

    var view: View? = null

    lateinit var optionRideData: OptionsRideData

    private val route = mutableListOf<Address>()
    private lateinit var products: List<Product>
    private lateinit var paymentWay: PaymentWay
    lateinit var handlers: DestroyableHandlerSet
    private var getCabsTimer: Timer? = null
    private var lastGetCabs = 0L
    private var isResumed = false
    private var cameraPosition: LatLng? = null
    private lateinit var myAddresses: MutableList<Address>
    private lateinit var startRecentAddresses: MutableList<Address>
    private lateinit var endRecentAddresses: MutableList<Address>
    private lateinit var cities: List<TaxiService>
    private var isIntercity = false
    private var isIntercityAddressesLoad = false
    private var newFare: Int? = null
    private var isGettingPrice = false
    private var isUpdateFare = false
    private var delivery: DeliveryInfo? = null

    // Requests nearest cabs at most once per 16 seconds; otherwise reschedules itself.
    private fun startGetGabsTimer() {
        // Cancelling first keeps at most one pending retry, so repeated calls never stack timers.
        getCabsTimer?.cancel()

        if (TaxiServicePreference.showNearestCabs && isResumed) {
            val timeInMillis = System.currentTimeMillis()
            val contains = timeInMillis - lastGetCabs < TimeUnit.SECONDS.toMillis(16)
            if (contains) {
                // The run time equals lastGetCabs + 16 s. For example, if the last request was 10
                // s ago, the timer fires in 6 s and the throttle check then passes.
                getCabsTimer = Timer().apply {
                    schedule(object : TimerTask() {
                        override fun run() {
                            // TimerTask runs on the Timer's own thread, so the retry is posted
                            // through handlers instead of calling startGetGabsTimer directly.
                            handlers.add(
                                action = { startGetGabsTimer() },
                                method = RunnableMethod.Post
                            )
                        }
                    }, Date(timeInMillis + TimeUnit.SECONDS.toMillis(16) - (timeInMillis - lastGetCabs)))
                }
            } else {
                // Once a route has two or more points, cabs are looked up near its first point.
                // Otherwise the camera position is used. With neither, no request is made.
                when {
                    route.size > 1 -> interactor.getNearestCabs(route[0].location.toLatLng())
                    cameraPosition != null -> interactor.getNearestCabs(cameraPosition!!)
                }
            }
        }
    }

    fun onMapCameraIdle(latLng: LatLng) {
        if (this.cameraPosition == null) {
            this.cameraPosition = latLng
            startGetGabsTimer()
        } else {
            // With a route set, camera moves are ignored, because cabs are fetched around the
            // route start instead.
            if (route.size > 1) return
            if (SphericalUtil.computeDistanceBetween(this.cameraPosition, latLng) > 100) {
                this.cameraPosition = latLng
                // Resetting lastGetCabs to 0 makes the 16 s throttle pass, so a move of more than
                // 100 m requests cabs immediately.
                lastGetCabs = 0L
                startGetGabsTimer()
            }
        }
    }

    override fun onGetLocation(location: android.location.Location) {
        view?.onGetLocation(location)
    }

    override fun onGetProductBonus(product: Product) {
        view?.showProductBonus(product)
    }

    fun onDismissProductDetails() {
        optionRideData.product?.let { checkProductStatus(it) }
        showOrders()
    }

    override fun onArriveTime(time: String, rideTime: String, distanceKm: String) {
        if (!isWhereAddress()) return

        Log.d("OptionTime", TaxiServicePreference.requestTimeOption)

        if (TaxiServicePreference.requestTimeOption == "eta") {
            view?.showArriveTime(time, route[route.size - 1].location.toLatLng(), false, distanceKm)
        }

        if (TaxiServicePreference.requestTimeOption == "route_time") {
            view?.showArriveTime(
                arriveTime = rideTime,
                routeDestination = route[route.size - 1].location.toLatLng(),
                isRouteTime = true,
                distance = distanceKm
            )
        }
    }

    fun onChangePriceClick() {
        val product = optionRideData.product ?: return
        // Price edits are blocked while a price or fare update is in progress.
        if (isGettingPrice || isUpdateFare) return
        if (product.isNotAvailable || product.status == FareStatus.UNAVAILABLE) return
        if (product.fareValue == 0.0) return

        // When negative fare control is off, the price can never go below the current fare.
        val minAmount = if (TaxiServicePreference.isNegativeFareControlEnabled) {
            product.minAmount?.toInt() ?: product.fareValue.toInt()
        } else {
            product.fareValue.toInt()
        }

        // Without a server maximum, the upper bound is fareValue + 500. For example, a fare of 300
        // gives 800.
        var maxAmount = product.maxAmount?.toInt() ?: product.fareValue.toInt() + 500
        val maxLimit = TaxiServicePreference.cardPaymentMaxRequestAmount

        // With card or Google Pay, the maximum is lowered to the limit only when the fare itself
        // fits. For example, with max 800, limit 600 and fare 300, the max becomes 600. With fare
        // 700 it stays 800.
        if (maxLimit > 0 && paymentWay.isGooglePayOrCard()) {
            if (maxAmount > maxLimit && product.fareValue <= maxLimit) {
                maxAmount = maxLimit
            }
        }

        view?.showChangePriceDialog(
            minAmount = minAmount,
            fareValue = product.fareAmount.toInt(),
            maxAmount = maxAmount,
            showInfoIcon = product.isIncreasingDemand,
            discount = product.discount.toInt()
        )
    }

    fun isUserLoggedIn() = UserSettingsPref.phone.isNotEmpty()

    fun onSelectNewPrice(newValue: Int, estimate: Boolean = false) {
        val product = optionRideData.product ?: return
        if (product.fareId == null) return
        if (isGettingPrice) return
        // Picking the unchanged price is a no-op unless a promotion code is active, in which case
        // the request still goes out.
        if (product.fareValue.toInt() == newValue && PromotionCodePreferences.currentPromotionCode(getCurrentPaymentWay()) == null) return

        if (!isUserLoggedIn()) {
            view?.openRegistrationScreen(from = false)
            // The chosen price is kept in newFare while the user registers.
            this.newFare = newValue
            return
        }

        // The server receives the difference, not the new price. For example, a fare of 300 and a
        // new value of 350 send 50.
        val fareValue = newValue - product.fareValue
        product.addedFareValue = fareValue

        if (estimate && PromotionCodePreferences.currentPromotionCode(getCurrentPaymentWay()) != null) {
            estimate(listOf(product), true)
        } else {
            interactor.updateFare(product.fareId!!, fareValue)
        }
    }

    override fun onUpdateFarePrice(fare: Fare) {
        val selectedProduct = optionRideData.product
        if (selectedProduct != null) {
            if (selectedProduct.fareId == fare.id) {
                selectedProduct.fareAmount = fare.amount
                // The shown price includes the user's overdraft amount on top of the fare.
                val totalFare = fare.amount.toInt() + UserSettingsPref.overdraftAmount
                view?.showProductPrice(totalFare)
            }
        }

        // The product list is updated too, so it matches the selected product's new amount.
        val product = products.firstOrNull { it.fareId == fare.id }
        if (product != null) {
            product.fareAmount = fare.amount
        }

        view?.updateProducts(products, delivery)
    }

    override fun onUpdateFareProgress(progress: Boolean) {
        isUpdateFare = progress
        view?.showFareProgress(progress)
    }

    fun onRegistration() {
        if (route.size > 1) {
            estimate()
        }
    }

    fun onGetPaymentData(data: PaymentData) {
        data.toJson()?.let {
            Log.d("GooglePayment", it)
            view?.showCreateOrderProgress(true, false)
            interactor.sendPaymentInfo(optionRideData, it)
        }
    }

    fun loadRides(address: Address) {
        interactor.getRides(address)
    }

    fun loadCities(isIntercity: Boolean = false) {
        this.isIntercity = isIntercity
        interactor.loadCities()
    }

    fun onAddressViewCollapsed() {
        // The address lists are cleared and the user's own addresses reloaded only after intercity
        // addresses were loaded.
        if (isIntercityAddressesLoad) {
            view?.showMyAddresses(emptyList(), emptyList())
            view?.showStartRecentAddresses(emptyList(), emptyList())
            view?.showEndRecentAddresses(emptyList(), emptyList())
            interactor.getMyAddresses()
            isIntercityAddressesLoad = false
        }
    }

    fun searchAddress(request: String, streetId: String?, city: String?) {
        // If no city matches, null is passed as the service.
        val service = cities.firstOrNull { it.originalLocalName == city }
        interactor.searchAddress(request, streetId, service)
    }

    fun removeMyAddress(address: Address) {
        interactor.removeMyAddress(address)
    }

    fun removeRide(ride: Ride) {
        interactor.removeRide(ride)
    }

    override fun onSendPaymentSuccessful(paymentId: String) {
        // The payment id must be set on optionRideData before the order is created, since the same
        // object is sent.
        optionRideData.googlePaymentId = paymentId
        interactor.createOrder(
            route = route,
            optionRideData = optionRideData,
            paymentWay = getCurrentPaymentWay(),
            paymentMethod = getCurrentPaymentMethod()
        )
    }

    override fun onPaymentBadAmount() {
        view?.showBadAmountMessage()
    }

    override fun showError(errorRes: Int) {
        view?.showErrorDialog(errorRes)
    }

    override fun showCurfewError() {
        view?.showCurfewError()
    }

    fun showOverdraftBottomSheet() {
        val fallbackDebts = UserSettingsPref.fallbackDebts
        val userAccount = UserSettingsPref.userAccount

        if (fallbackDebts.fallbackDebtsAmount > 0) {
            // A debt id is passed only when there is exactly one fallback debt. Otherwise it is
            // blank.
            val debtId = if (fallbackDebts.fallbackDebts?.size == 1) {
                fallbackDebts.fallbackDebts.first().id
            } else {
                ""
            }

            view?.showDebtOverdraftBottomSheet(fallbackDebts.fallbackDebtsAmount, debtId)

        } else if (userAccount.overdraftBalance > 0) {
            // Only the first overdraft record sets the type and origin shown.
            val type = userAccount.overdraftRecords?.firstOrNull()?.type ?: ""
            val fromRequest = userAccount.overdraftRecords?.firstOrNull()?.isFromRequest ?: false
            view?.showBalanceOverdraftBottomSheet(userAccount.overdraftBalance, type, fromRequest)
        }
    }

    override fun onMyAddressesLoad(
        my: List<Address>,
        startRecent: List<Address>,
        endRecent: List<Address>
    ) {
        // The three lists are mapped independently. Each failure shows its own network error, so
        // up to three can appear. The stored lists keep the unmapped input.
        addressInteractor.mapAddresses(my, { addresses ->
            myAddresses.clear()
            myAddresses.addAll(my)

            checkNearestAddress()

            view?.showMyAddresses(my, addresses)

        }, {
            view?.showNetworkErrorMessage()
        })

        addressInteractor.mapAddresses(startRecent, { addresses ->
            startRecentAddresses.clear()
            startRecentAddresses.addAll(startRecent)
            view?.showStartRecentAddresses(startRecent, addresses)

        }, {
            view?.showNetworkErrorMessage()
        })

        addressInteractor.mapAddresses(endRecent, { addresses ->
            endRecentAddresses.clear()
            endRecentAddresses.addAll(endRecent)
            view?.showEndRecentAddresses(endRecent, addresses)

        }, {
            view?.showNetworkErrorMessage()
        })
    }
}
