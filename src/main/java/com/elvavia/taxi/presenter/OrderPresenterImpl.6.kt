/*
 * Runs the taxi ordering flow on the main screen. User actions such as choosing route points,
 * payment, plan time, comment and city become calls on an order interactor, an address interactor
 * and the order service, and results go back through the nullable View. Shared state lives in
 * optionRideData, the route list, the payment method and way for the current order, and flags such
 * as creatingOrder and isIntercity. Saved orders in UserSettingsPref are read for limits and
 * checks. Order updates come from OrderProvider's flowable, subscribed in onStart and cleared in
 * onStop, and from listener callbacks; both paths run checkOrder. The lateinit fields must be set
 * before any handler that reads them runs, otherwise Kotlin throws on access.
 */
package com.elvavia.taxi.presenter

import android.util.Log
import com.elvavia.taxi.OrderProvider
import com.elvavia.taxi.R
import com.elvavia.taxi.api.retrofit.service.OrderService
import com.elvavia.taxi.extension.safePostDelayed
import com.elvavia.taxi.features.address.MapAddress
import com.elvavia.taxi.features.address.interactor.AddressInteractor
import com.elvavia.taxi.interactor.OrderIteractorImpl
import com.elvavia.taxi.model.Address
import com.elvavia.taxi.model.AddressType
import com.elvavia.taxi.model.Cab
import com.elvavia.taxi.model.DeliveryInfo
import com.elvavia.taxi.model.Status
import com.elvavia.taxi.model.StreetLocation
import com.elvavia.taxi.model.city.TaxiService
import com.elvavia.taxi.model.optionsride.OptionsRideData
import com.elvavia.taxi.model.order.Order
import com.elvavia.taxi.model.order.PaymentStatus
import com.elvavia.taxi.model.order.WayPoint
import com.elvavia.taxi.model.payment.PaymentMethod
import com.elvavia.taxi.model.payment.PaymentWay
import com.elvavia.taxi.model.product.Product
import com.elvavia.taxi.util.Buffer
import com.elvavia.taxi.util.DestroyableHandlerSet
import com.elvavia.taxi.util.ErrorMessage
import com.elvavia.taxi.util.NetworkUtil
import com.elvavia.taxi.util.OverdraftPreferences
import com.elvavia.taxi.util.RunnableMethod
import com.elvavia.taxi.util.Rx2Utils
import com.elvavia.taxi.util.TaxiServicePreference
import com.elvavia.taxi.util.TokenPreference
import com.elvavia.taxi.util.UserSettingsPref
import io.reactivex.disposables.CompositeDisposable
import java.util.Date
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.TimeUnit

/**
 * The overridden callbacks below are how the interactor reports cabs, orders, locations and order
 * creation progress back to this presenter.
 */
class OrderPresenterImpl : BasePresenter(), OrderIteractorImpl.OnListener {

    /**
     * Every call site uses view?., so when no view is attached all UI updates are skipped silently
     * and the presenter logic still runs.
     */
    interface View {
        fun showProducts(products: List<Product>)
        fun showErrorMessage(message: ErrorMessage)
        fun openRegistrationScreen(registration: Boolean)
        fun enabledPaymentBackground(enabled: Boolean)
        fun enabledPaymentButton(enabled: Boolean)
        fun showSelectOptionsRideScreen(options: OptionsRideData)
        fun showCreateOrderProgress(visible: Boolean, preorder: Boolean)
        fun showPayment(paymentWay: PaymentWay?, card: Card?)
        fun showComment(comment: String)
        fun openEvaluateScreen(order: Order)
        fun showRoute(addresses: List<Address>, stops: List<Waypoint>)
        fun hideKeyboard()
        fun showEntrance(addresses: List<Address>, mapAddresses: List<MapAddress>)
        fun showNotFoundCabMessage()
        fun setDefaultMapView()
        fun showLimitOrdersMessage()
        fun showOrders(orders: List<Order>)
        fun openRideScreen(order: Order)
        fun showNetworkErrorMessage()
        fun openSelectPaymentScreen(orderCost: Double?, paymentMethod: PaymentMethod?, paymentWay: PaymentWay?)
        fun openPlanRideScreen(orderCost: Double?, time: Long)
        fun showPlanTime(timestamp: Long)
        fun hideSelectCityView()
        fun openIntercityAddress(city: String)
        fun openCarSearchScreen(order: Order, join: Boolean)
        fun changeOrderStatus(order: Order, driver: Driver?, status: Status, executionTime: Int?)
        fun showMessageAboutNotPaidOrdersDialog(overdraft: Int, avgRideCost: Int, lastRideCost: Int?)
        fun showMyAddresses(defaultStartAddresses: List<Address>, myAddresses: List<Address>)
        fun showStartRecentAddresses(myAddresses: List<Address>, addresses: List<Address>)
        fun showEndRecentAddresses(destinationAddresses: List<Address>, addresses: List<Address>)
        fun showNotMoneyDialog(paymentType: String)
        fun setIntercityAddress(cityName: String?)
        fun showSelectCityView()
        fun showDefaultAddressDialog(address: Address)
        fun setLastAddresses(addresses: List<Address>)
        fun showWhereGoingField(enable: Boolean, show: Boolean)
        fun highlight()
        fun showCabs(cabs: List<Cab>)
        fun showAddresses(addresses: List<MapAddress>)
        fun setLoading(loading: Int, show: Boolean)
        fun showAddressError(addressType: AddressType, error: ErrorMessage)
        fun showMyLocation(location: LocationDetails, cameraPosition: Int?)
        fun showSelectAddress(mapAddress: MapAddress?)
        fun changeCameraToFitMarkers()
        fun showDeliveryProducts(deliveryProducts: List<DeliveryProduct>)
        fun setGreetingText(text: String?, animate: Boolean)
        fun showOverdraft(overdraft: Int?)
        fun openSplashScreen()
        fun showStartFreeRideDialog(order: Order)
        fun removeZoomControl()
        fun showUnarrivalBonus()
        fun showIntercityBonus(taxiService: TaxiService)
        fun showCancelDispMessage()
        fun showBalance(balance: Int)
        fun closeAllScreens()
        fun updateBottomSheetState()
        fun showBottomSheet()
        fun hideBottomSheet()
        fun showMoneyWillBeBackOnCard(visible: Boolean)
        fun showAppealScreen(orderId: String?)
    }

    /**
     * Timer callbacks add Runnables here with RunnableMethod.Post instead of calling the view
     * directly from the Timer's own thread.
     */
    val handlers = DestroyableHandlerSet()
    private lateinit var orderService: OrderService
    private lateinit var interactor: OrderIteractorImpl
    private lateinit var addressInteractor: AddressInteractor
    private lateinit var optionRideData: OptionsRideData

    /**
     * Set from settings in onResume and read in createOrder, where a method type of "card" can
     * trigger the free ride dialog; the way is saved to settings after a successful order.
     */
    private var paymentMethodForCurrentOrder: PaymentMethod? = null
    private var paymentWayForCurrentOrder: PaymentWay? = null

    /**
     * Only startCreateOrder sets this to true, and createOrder starts no new request while it is
     * true. stopCreateOrder clears it on every result path.
     */
    private var creatingOrder: Boolean = false
    /**
     * Holds the timestamp of the request in flight, or 0 after stopCreateOrder. The
     * connection-error callback compares it with its own timestamp so it can ignore stale
     * requests.
     */
    private var lastCreateOrderRequest = 0L

    /**
     * Holds the order and city subscriptions. onStop clears it, which disposes them but leaves the
     * container usable for the next onStart.
     */
    private val cs = CompositeDisposable()

    var view: View? = null

    /**
     * Rebuilt by onSelectRoute from at most five waypoints. onEntranceSelected edits index 0.
     */
    private val route = arrayListOf<Address>()
    private val products = arrayListOf<Product>()

    /**
     * Set when the user taps my location, and reset when the location lookup fails or comes back
     * empty.
     */
    private var isMyLocationClick = false
    private var updateFareTimer: Timer? = null
    private var moneyWillBackOnCardTimer: Timer? = null
    /**
     * Keeps updateOrderStatus from opening the evaluate screen twice; only onFinishEvaluate resets
     * it.
     */
    private var isOpenEvaluateScreen = false
    private var isIntercity = false
    private var delivery: DeliveryInfo? = null
    private var selectedIntercity: TaxiService? = null
    /**
     * True while addresses for the chosen intercity city are being fetched; onLoadAddress clears
     * it.
     */
    private var isIntercityAddressesLoad = false
    private var getCabsTimer: Timer? = null
    /**
     * Timestamp of the last cab response, set on success and on error alike.
     */
    private var lastGetCabs = 0L

    companion object {

        /**
         * Kept in the companion, so every presenter instance shares it. It stores order ids whose
         * completion has already been handled, so checkOrder acts on each completed order once.
         */
        private val shownPostOrderInfo = Buffer<String>()
    }

    /**
     * Copies only the comment from the returned options; every other option stays as it is.
     */
    fun onCommentResult(optionsRideData: OptionsRideData) {
        optionRideData.comment = optionsRideData.comment
        view?.showComment(optionRideData.comment)
    }

    /**
     * Works in two stages: addAddress resolves a map address at the camera position, then
     * getAddressName looks up its name. Every path turns the loading indicator for this index off
     * again.
     */
    fun onAddAddressClick(cameraPosition: LatLng, zoom: Float, addressType: AddressType, index: Int) {
        if (!NetworkUtil.isConnection()) {
            view?.showNetworkErrorMessage()
            return
        }
        view?.setLoading(index, true)
        interactor.addAddress(cameraPosition, zoom, addressType, index, { mapAddress ->
            interactor.getAddressName(mapAddress.location, { address ->
                view?.setLoading(index, false)
                mapAddress.location.name = address
                // An empty name still lets the point be shown, but the user also sees an error for
                // that address type.
                if (address.isEmpty()) {
                    view?.showAddressError(addressType, ErrorMessage(R.string.route_point_no_address))
                }
                view?.showSelectAddress(mapAddress)
            }, {
                view?.setLoading(index, false)
                view?.showSelectAddress(mapAddress)
                // When the name lookup fails, the point is still shown and the map is recentred on
                // the coordinates stored in MobilePhonePreference.
                view?.showMyLocation(LocationDetails(MobilePhonePreference.getLatitude(), MobilePhonePreference.getLongitude(), 0f), null)
            })
        }, {
            view?.setLoading(index, false)
        })
    }

    /**
     * Delivery details are stored only when a connection exists. onSelectRoute and onCancelOrder
     * reset them to null.
     */
    fun onDeliveryButtonSubscribe(deliveryType: String, name: String, phone: String) {
        if (!NetworkUtil.isConnection()) {
            view?.showNetworkErrorMessage()
            return
        }
        delivery = DeliveryInfo(name, phone, deliveryType)
    }

    fun onDeliveryButtonUnsubscribe(deliveryType: String) {
        delivery = null
    }

    /**
     * Guards run in order: network, then order limit, then debt. Any failure shows a message and
     * leaves route and state unchanged.
     */
    fun onSelectRoute(addressList: List<WayPoint>) {
        if (!NetworkUtil.isConnection()) {
            view?.showNetworkErrorMessage()
            return
        }
        if (!isPossibleCreateOrder()) {
            view?.showLimitOrdersMessage()
            return
        }

        // A user with a positive fallback debt may not place a second order while another one is
        // still saved.
        val debtAmount = UserSettingsPref.getFallbackDebts().fallbackDebtsAmount
        if (debtAmount > 0 && UserSettingsPref.getOrders().isNotEmpty()) {
            view?.showErrorMessage(ErrorMessage(R.string.one_order_only_message))
            return
        }

        // A route counts as intercity when its waypoints name at least two distinct cities and
        // intercity is enabled. Example: cities A, A, B give a set of size 2, so the route is
        // intercity.
        isIntercity = addressList.map { it.cityName }.toSet().size >= 2 && TaxiServicePreference.showIntercity
        delivery = null

        // lastOrNull passes null when the waypoint list is empty.
        view?.setIntercityAddress(addressList.lastOrNull()?.cityName)

        route.clear()
        // at most 5 route points are taken
        for ((index, address) in addressList.withIndex()) {
            // Stops after indices 0 to 4, so a list of 7 waypoints adds only the first 5 route
            // points. Each point is stored with type BUILDING.
            if (index == 5)
                break
            Log.d("CarSearch", "" + address.toString())
            route.add(Address(address.name, StreetLocation(address.location.lat, address.location.lng), AddressType.BUILDING, address.addresserId))
            updateSelectedAddressesCount()
        }
        loadProducts()
        estimate()
        showRoute(route)
        updateOverdraftView(UserSettingsPref.getFallbackDebts().fallbackDebtsAmount, OverdraftPreferences.getWasShown())
    }

    /**
     * Without a token the user must register first. Otherwise the payment screen opens with the
     * product fare, or 0.0 when no product is selected.
     */
    fun onPaymentClickListener() {
        if (TokenPreference.getToken().isEmpty()) {
            view?.openRegistrationScreen(false)
        } else {
            view?.openSelectPaymentScreen(optionRideData.product?.fareAmount
                    ?: 0.0, paymentMethodForCurrentOrder, paymentWayForCurrentOrder)
        }
    }

    /**
     * The entrance applies only to the first route point, and nothing happens when the route is
     * empty.
     */
    fun onEntranceSelected(entrance: String, entranceNumber: Int) {
        if (route.isNotEmpty()) {
            route[0].entrance = entrance
            route[0].entranceNumber = entranceNumber

            addressInteractor.mapAddresses(route, { addresses ->
                view?.showEntrance(route, addresses)
            }, {
                view?.showNetworkErrorMessage()
            }, false)

        }
    }

    /**
     * After the address is saved, cabs are refreshed and destination addresses reloaded. Start
     * addresses load last so both lists reach showEndRecentAddresses together. Every failure path
     * shows the network error.
     */
    fun onEditAddress(request: AddressRequest) {
        addressInteractor.updateAddress(request, { address ->
            getCabs()
            interactor.getDestinationAddresses({ myAddresses ->
                loadStartAddresses{ startAddresses ->
                    view?.showEndRecentAddresses(myAddresses, startAddresses)
                }
            }, {
                view?.showNetworkErrorMessage()
            }, {
                view?.showNetworkErrorMessage()
            })

        }, {
            view?.showNetworkErrorMessage()
        })
    }

    /**
     * Shows only the first saved order, and nothing when no order is saved.
     */
    fun callOrder() {
        UserSettingsPref.getOrders().firstOrNull()?.let { order ->
            view?.showOrders(listOf(order))
        }
    }

    /**
     * Checks run in order: selected product, free ride dialog, network, registration. Only the
     * final branch sends a request.
     */
    fun createOrder() {
        val user = UserSettingsPref.getUser()
        if (optionRideData.product == null) {
            view?.showErrorMessage(ErrorMessage(R.string.no_available_car_for_route))
            return
        }
        // A null costCard counts as 0.0 and passes the >= 0.0 test. The dialog then appears only
        // when the payment method type is "card" and the preference flag is set.
        if ((optionRideData.product?.costCard
                        ?: 0.0) >= 0.0 && paymentMethodForCurrentOrder?.type == "card" && TaxiServicePreference.showFreeRideDialog) {
            view?.showStartFreeRideDialog(Order(product = optionRideData.product))
            return
        }
        if (!NetworkUtil.isConnection()) {
            view?.showNetworkErrorMessage()
            return
        }
        if (TokenPreference.getToken().isEmpty()) {
            // Without a token, registration opens with true only when the saved phone is empty and
            // secretMode.doors is on.
            view?.openRegistrationScreen((UserSettingsPref.getUser()?.phone
                            ?: "").isEmpty() && TaxiServicePreference.getAppSettings().secretMode.doors)
        } else if ((UserSettingsPref.getUser()?.email
                            ?: "").isEmpty() && TaxiServicePreference.getAppSettings().secretMode.doors) {
            view?.openRegistrationScreen(false)
        } else {
            // now identifies this request; the connection-error callback compares it with
            // lastCreateOrderRequest.
            val now = System.currentTimeMillis()
            if (!creatingOrder) {
                lastCreateOrderRequest = now
                // The first argument is 1 for a planned ride (time > 0) and 0 for an immediate
                // one.
                interactor.createOrderV2(if (optionRideData.time > 0) 1 else 0, { order ->
                    UserSettingsPref.setCreateOrderResponse(order.preorderDate == null)
                    UserSettingsPref.saveOrder(order)
                    UserSettingsPref.saveLastAddress(route)
                    UserSettingsPref.setPaymentWay(paymentWayForCurrentOrder)
                    if (paymentWayForCurrentOrder == PaymentWay.CARD) {
                        UserSettingsPref.setCardAddingMode(false)
                    }
                    stopCreateOrder()
                    view?.openCarSearchScreen(order, false)
                }, {
                    stopCreateOrder()
                    it?.message()?.let { message ->
                        view?.showErrorMessage(ErrorMessage(message))
                    }
                }, {
                    stopCreateOrder()
                    view?.showNetworkErrorMessage()
                }, { error ->//connectionError
                    if (error && lastCreateOrderRequest == now) {
                        stopCreateOrder()
                        view?.showErrorMessage(ErrorMessage(R.string.request_create_order_connection_error))
                    }
                })
            }
        }
    }

    override fun startCreateOrder() {
        creatingOrder = true
        view?.showCreateOrderProgress(true, isPreorder())
    }

    /**
     * Resets both guards so createOrder can send again, and hides the progress.
     */
    override fun stopCreateOrder() {
        creatingOrder = false
        lastCreateOrderRequest = 0L
        view?.showCreateOrderProgress(false, isPreorder())
    }

    /**
     * Does nothing until a product is selected; otherwise it passes the preorder cost and the
     * currently planned time.
     */
    fun onPlanRideClick() {
        optionRideData.product?.let { product ->
            view?.openPlanRideScreen(product.costPreorder, optionRideData.time)
        }
    }

    /**
     * Any time above 0 makes isPreorder true, and the estimate is recalculated.
     */
    fun onSelectTime(time: Long) {
        optionRideData.time = time
        view?.showPlanTime(time)
        estimate()
    }

    /**
     * estimate's Boolean result decides whether the payment button is enabled.
     */
    fun onStair(stair: Boolean) {
        optionRideData.stair = stair
        view?.enabledPaymentButton(estimate())
    }

    /**
     * The location arrives through the listener. failedMyLocation and locationIsEmpty clear the
     * flag again.
     */
    fun onMyLocationClick() {
        isMyLocationClick = true
        interactor.getMyLocation()
    }

    fun onAddAddressClick(address: AddressRequest) {

    }

    /**
     * For an intercity route the city is only remembered locally: address lists are cleared,
     * addresses for that city are requested, and the address screen opens after 500 ms. Otherwise
     * a logged-in user's city goes to the server first, and a server failure leaves the city
     * unchanged.
     */
    fun onCitySelected(city: TaxiService, update: Boolean = true) {
        if (isIntercity) {
            selectedIntercity = city
            view?.hideSelectCityView()
            view?.showMyAddresses(emptyList(), emptyList())
            view?.showStartRecentAddresses(emptyList(), emptyList())
            view?.showEndRecentAddresses(emptyList(), emptyList())
            interactor.getMyAddresses(city.id, true)
            isIntercityAddressesLoad = true

            safePostDelayed(500L) {
                view?.openIntercityAddress(city.originalLocalName)
            }
        } else {
            if (isUserLoggedIn()) {
                cs.add(orderService.updateCity(city.id)
                        .compose(Rx2Utils.runCompletableInBackground())
                        .subscribe({
                            UserSettingsPref.setModifiedSinceServiceTranslations("")
                            UserSettingsPref.setLatestTimeServiceSelected(System.currentTimeMillis())
                            changeCity(city, update)
                        }, {
                            view?.showNetworkErrorMessage()
                        }))
            } else {
                changeCity(city, update)
            }
        }
    }

    /**
     * With update false nothing changes. With update true the service is saved, user data is
     * cleared, and the app restarts from the splash screen.
     */
    private fun changeCity(city: TaxiService, update: Boolean) {
        if (update) {
            TaxiServicePreference.setChangeCity(true)
            TaxiServicePreference.saveTaxiService(city)
            UserSettingsPref.clearUserData()
            view?.openSplashScreen()
        }
    }

    /**
     * The status is stored and shown before checkOrder can remove a finished or cancelled order.
     */
    override fun changeViewStatus(order: Order) {
        updateOrderStatus(order)
        checkOrder(order)
        view?.updateBottomSheetState()
    }

    /**
     * Fitting the camera is retried once, one second later.
     */
    override fun failedFitRoute() {
        safePostDelayed(1000L) {
            view?.changeCameraToFitMarkers()
        }
    }

    fun onStop() {
        cs.clear()
        updateFareTimer?.cancel()
        getCabsTimer?.cancel()
    }

    fun onStart() {
        subscribeGetOrders()
    }

    /**
     * Each order emitted by OrderProvider goes through checkOrder, then the arrived-driver time
     * check, then showOrders.
     */
    private fun subscribeGetOrders() {
        val flowable = OrderProvider.subscribe().compose(Rx2Utils.runFlowableInBackground())
        cs.add(flowable.subscribe({
            checkOrder(it)
            interactor.checkArrivedDriverTime()
            showOrders()
        }, {
        }))
    }

    override fun failedMyLocation() {
        isMyLocationClick = false
    }

    override fun locationIsEmpty() {
        isMyLocationClick = false
    }

    override fun onLoadAddress(addresses: List<Address>?) {
        isIntercityAddressesLoad = false
        addresses?.let { view?.setLastAddresses(it) }
    }

    fun onOrderClick(order: Order) {
        Log.d("NotificationOrderPres", "start order screen")
        // Orders still looking for a car (CHANGE_CAR, SEARCHING, NO_CAR, PROCESSING) open the car
        // search screen; every other status opens the ride screen.
        if (order.status != Status.CHANGE_CAR && order.status != Status.SEARCHING && order.status != Status.NO_CAR && order.status != Status.PROCESSING) {
            view?.openRideScreen(order)
        } else {
            view?.openCarSearchScreen(order, false)
        }

    }

    override fun onGetOrders(data: List<Order>) {
        Log.d("Orders", "getOrder " + data)
        data.forEach { order -> checkOrder(order) }
        // The where-going field is enabled while under the order limit, and shown only when there
        // is no where address.
        view?.showWhereGoingField(isPossibleCreateOrder(), !isWhereAddress())
        showOrders()
    }

    fun onResume() {
        if (isUserLoggedIn()) {
            view?.closeAllScreens()
            UserSettingsPref.setWasShowMessageInactiveUser(false)
        }
        if (UserSettingsPref.getViewMode() == 0) {
            view?.setDefaultMapView()
            view?.removeZoomControl()
        }
        if (UserSettingsPref.isCardSelected()) {
            paymentWayForCurrentOrder = PaymentWay.CARD
        }
    }

    /**
     * Sets the create-order response flag to true when any order is saved; with no orders it does
     * nothing.
     */
    private fun showOrders() {
        val orders = UserSettingsPref.getOrders()
        if (orders.isNotEmpty()) {
            UserSettingsPref.setCreateOrderResponse(true)
        }
    }

    /**
     * Example: with a maximum of 2, one saved order gives true and two give false.
     */
    fun isPossibleCreateOrder() = UserSettingsPref.getOrders().size < TaxiServicePreference.getMaxOrders()

    @Synchronized
    private fun checkOrder(order: Order) {
        // Orders not saved locally are ignored.
        if (UserSettingsPref.getOrders().any { it.id == order.id }) {
            // A payment error switches saved payment to cash and tells the user. The order is
            // removed before onCancelOrder runs, because that method checks whether any saved
            // orders remain.
            if (!order.cancelType.isNullOrEmpty() && order.cancelType == "payment_error") {
                UserSettingsPref.savePaymentWay(PaymentWay.CASH)
                view?.showNotMoneyDialog(order.paymentType)
                view?.showPayment(PaymentWay.CASH, null)
                UserSettingsPref.removeOrder(order.id)

                onCancelOrder(order)
            } else if (order.status == Status.CANCELED) {
                view?.showCancelDispMessage()
                UserSettingsPref.removeOrder(order.id)

                onCancelOrder(order)
            } else if (order.status == Status.COMPLETED
                    && !shownPostOrderInfo.contains(order.id)
                    && order.trip?.receipt?.paymentStatus != PaymentStatus.IN_PROGRESS) {

                shownPostOrderInfo.push(order.id)
                UserSettingsPref.removeOrder(order.id)
                if (order.paymentType.isGooglePayOrCard()) {
                    view?.openEvaluateScreen(order)
                } else {
                    view?.openEvaluateScreen(order)
                }
            }
        }
    }

    private fun updateOrderStatus(order: Order) {
        // The status is pushed to the view only when the saved order was updated, is ACCEPTED, and
        // has a car id and car quality.
        if (UserSettingsPref.updateOrder(order) && order.status == Status.ACCEPTED && order.driver.carId.isNotEmpty() && order.driver.qualityCar != null) {
            val receipts = arrayListOf<Any>()
            order.checkPayOnCard()
            receipts.add(order.payStatus)
            if (!order.cabColor.isNullOrBlank()) {
                receipts.add(order.cabColor!!)
            }
            if (!order.cabNumber.isNullOrBlank()) {
                receipts.add(order.cabNumber!!)
            }
            if (order.preorderDate != null || order.product.processingTime > order.executionTime) {
                if (!order.preorderDate.isNullOrBlank()) {
                    receipts.add("(${order.preorderDate})")
                }
            }
            view?.changeOrderStatus(order, order.driver, order.status, order.executionTime)
        }
        // Completion ends the OrderProvider subscription. The evaluate screen opens once, until
        // onFinishEvaluate resets the flag.
        if (order.status == Status.COMPLETED) {
            OrderProvider.unsubscribe()
            //order is complete show info or evaluate screen
            if (!isOpenEvaluateScreen) {
                isOpenEvaluateScreen = true
                view?.openEvaluateScreen(order)
            }
            showOrders()
        } else if (order.status == Status.PROCESSING) {
            showOrders()
        }
    }

    /**
     * Returns at once when isWhereAddress is true. Otherwise it may show the refund notice, then
     * either restores the cancelled order's route or re-enables the where-going field.
     */
    fun onCancelOrder(order: Order) {
        if (isWhereAddress()) {
            return
        }
        // Card and Google Pay orders cancelled after the search stage show the refund notice for 5
        // seconds. The previous timer is cancelled first, so each new cancellation restarts the
        // countdown.
        if (order.paymentType.isGooglePayOrCard() && order.status != Status.SEARCHING) {
            view?.showMoneyWillBeBackOnCard(true)

            moneyWillBackOnCardTimer?.cancel()
            val timer = Timer()
            timer.schedule(object : TimerTask() {
                override fun run() {
                    // The Timer fires on its own thread, so hiding the notice is posted through
                    // handlers.
                    handlers.add(Runnable {
                        view?.showMoneyWillBeBackOnCard(false)
                    }, RunnableMethod.Post)
                }
            }, Date(System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(5L)))
            moneyWillBackOnCardTimer = timer
        }
        // With no saved orders left, the cancelled order's product, comment and route are loaded
        // back so the user can order again.
        if (UserSettingsPref.getOrders().isEmpty()) {
            // If the product is no longer available, the method returns and the route is not
            // restored.
            optionRideData.product = TaxiServicePreference.getProducts().firstOrNull { it.id == order.product.id }
                    ?: return
            optionRideData.comment = order.comment ?: ""
            view?.showComment(optionRideData.comment)
            view?.showProducts(getProducts())

            isIntercity = order.waypoints.map { it.cityName }.toSet().size >= 2 && TaxiServicePreference.showIntercity
            delivery = null

            val products = getProducts()
            products[0].selected = false
            // The restored product is looked up again in the current list and marked selected;
            // when its index is -1 the list is not redrawn.
            optionRideData.product = products.firstOrNull { it.id == optionRideData.product?.id }
            val index = products.indexOf(optionRideData.product!!)
            if (index != -1) {
                products[index].selected = true
                view?.showProducts(products)
            }

            // onSelectRoute repeats the network, limit and debt checks and rebuilds the route from
            // the waypoints.
            onSelectRoute(order.waypoints)
        } else if (UserSettingsPref.getOrders().size < TaxiServicePreference.getMaxOrders()) {
            view?.showWhereGoingField(true, true)
        }
    }

    fun onFinishEvaluate() {
        isOpenEvaluateScreen = false
    }


    fun isPreorder() = optionRideData.time > 0

    fun isIntercity() = isIntercity

    /**
     * Success and error both record the time and restart the polling timer, so cab polling
     * continues after a failed request.
     */
    override fun onGetCabs(data: List<Cab>) {
        view?.showCabs(data)
        lastGetCabs = System.currentTimeMillis()
        startGetGabsTimer()
    }

    override fun onGetCabError() {
        lastGetCabs = System.currentTimeMillis()
        startGetGabsTimer()
    }
}
