/*
 * Drives the main ordering screen. It holds the route being built, the ride options in
 * optionRideData and the last price list, and it turns user actions into display and navigation
 * calls on the passive View. Most edits to the route or options end in estimate(), which asks
 * OrderIteractorImpl for prices. The interactor answers through the OnListener overrides such as
 * setOrderPrice, onGetCabs and onCreateOrder, and these update the fields and the view. A route of
 * two or more addresses is the route mode tested by isWhereAddress(), and many handlers behave
 * differently in it. initialize(orderId, notificationId) must run first because it creates the
 * lateinit interactor; resume/pause, onStart/onStop and onDestroy then start and stop the timers,
 * the Rx subscriptions and the view link.
 */
package com.elvavia.taxi.presenter

import com.google.android.gms.maps.model.LatLng
import com.elvavia.taxi.App
import com.elvavia.taxi.R
import com.elvavia.taxi.api.data.NotificationStorage
import com.elvavia.taxi.api.retrofit.UniversalServices
import com.elvavia.taxi.api.retrofit.service.OrderService
import com.elvavia.taxi.api.retrofit.service.PaymentService
import com.elvavia.taxi.features.address.interactor.AddressInteractor
import com.elvavia.taxi.features.address.interactor.DefaultAddressInteractor
import com.elvavia.taxi.features.chat.interactor.ChatInteractor
import com.elvavia.taxi.features.chat.interactor.DefaultChatInteractor
import com.elvavia.taxi.features.favourites.interactor.CachedFavouritesInteractor
import com.elvavia.taxi.features.favourites.interactor.FavouritesInteractor
import com.elvavia.taxi.features.useraccount.interactor.DefaultUserAccountInteractor
import com.elvavia.taxi.features.useraccount.interactor.UserAccountInteractor
import com.elvavia.taxi.features.useraccount.model.PromotionCode
import com.elvavia.taxi.interactor.OrderIteractorImpl
import com.elvavia.taxi.interactor.PerformanceOrderIteractorImpl
import com.elvavia.taxi.interactor.SurchargeInteractor
import com.elvavia.taxi.model.Address
import com.elvavia.taxi.model.AddressType
import com.elvavia.taxi.model.CityData
import com.elvavia.taxi.model.DeliveryInfo
import com.elvavia.taxi.model.Location
import com.elvavia.taxi.model.Status
import com.elvavia.taxi.model.StreetLocation
import com.elvavia.taxi.model.city.TaxiService
import com.elvavia.taxi.model.optionsride.OptionsRideData
import com.elvavia.taxi.model.payment.PaymentMethod
import com.elvavia.taxi.model.payment.PaymentWay
import com.elvavia.taxi.model.product.Product
import com.elvavia.taxi.util.AnimStorage
import com.elvavia.taxi.util.Buffer
import com.elvavia.taxi.util.DestroyableHandlerSet
import com.elvavia.taxi.util.PromotionCodePreferences
import com.elvavia.taxi.util.Rx2Utils
import com.elvavia.taxi.util.TaxiServicePreference
import com.elvavia.taxi.util.UserSettingsPref
import com.elvavia.taxi.util.notifications.liveactivity.LiveActivityProvider
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.ArrayList
import java.util.Timer
import java.util.concurrent.TimeUnit
import com.elvavia.taxi.features.address.MapAddress
import com.elvavia.taxi.features.favourites.FavouriteAddress
import com.elvavia.taxi.model.FallbackDebtsWithRequestResponse
import com.elvavia.taxi.util.PaymentHelper
import com.elvavia.taxi.util.TokenPreference
import android.util.Log
import com.google.maps.android.PolyUtil
import com.elvavia.taxi.extension.safePostDelayed
import com.elvavia.taxi.model.order.FareStatus
import com.elvavia.taxi.model.order.Order
import com.elvavia.taxi.ui.customview.TariffView
import com.elvavia.taxi.util.Logger
import com.elvavia.taxi.util.NearAddressProvider
import com.elvavia.taxi.util.RecentComments
import com.elvavia.taxi.util.RunnableMethod
import java.util.Date
import java.util.TimerTask
import com.elvavia.taxi.features.address.DisplayedMapAddress
import com.elvavia.taxi.model.order.Receiver
import com.elvavia.taxi.util.ErrorMessage
import com.elvavia.taxi.OrderProvider
import com.elvavia.taxi.model.Cab
import com.elvavia.taxi.model.order.PaymentStatus
import com.elvavia.taxi.model.order.WayPoint
import com.elvavia.taxi.util.NetworkUtil
import com.elvavia.taxi.util.OverdraftPreferences
import com.google.android.gms.wallet.PaymentData
import com.google.maps.android.SphericalUtil
import com.elvavia.taxi.model.Ride
import com.elvavia.taxi.model.order.Fare
import com.elvavia.taxi.model.RecentAddress
import com.elvavia.taxi.extension.safePost
import com.elvavia.taxi.model.AppNotification
import com.elvavia.taxi.model.payment.PaymentRequest
import com.elvavia.taxi.model.surcharge.PostPayment
import com.elvavia.taxi.ui.activity.promotioncodes.view.SelectPromotionCodeItem

/**
 * Smallest camera move, in metres as measured by SphericalUtil.computeDistanceBetween, that makes
 * onMapCameraIdle store a new position and request nearby cabs at once. Smaller moves are compared
 * against the stored point, so several short drags add up until one passes it.
 */
private const val MIN_CAMERA_STEP = 100

/**
 * Zoom level used by showMainState when the camera returns to the city centre after an order is
 * created or the screen is reset.
 */
internal const val CITY_ZOOM = 13

/**
 * Zoom level for focusing on a single address: the located start, a start kept after leaving route
 * mode, or the nearest saved address.
 */
internal const val ADDRESS_ZOOM = 18

/**
 * All interactor results arrive through the OnListener overrides below. Because view is nullable
 * and cleared in onDestroy, every `view?.` call turns a late callback into a no-op instead of
 * touching a destroyed screen.
 */
class OrderPresenterImpl(internal var view: View?) : BasePresenter(),
    OrderIteractorImpl.OnListener {

    /**
     * Passive screen contract: each method is a display or navigation command issued by the
     * presenter, and the presenter never reads state back from it.
     */
    interface View {
        fun openSplashScreen()
        fun restartApp()
        fun reopenApp()
        fun enableCreateButton(enable: Boolean)
        fun showProductPrice(amount: Int)
        fun hideProductPrice()
        fun onSelectedAddressesCountChanged(count: Int)
        fun showProducts(products: List<Product>)
        fun showProductBonus(product: Product)
        fun showCabs(cabs: List<Cab>)
        fun showFareProgress(show: Boolean)
        fun showGettingPriceProgress(show: Boolean)
        fun showCreateOrderProgress(show: Boolean, isPreorder: Boolean)
        fun addFavourite(favourite: FavouriteAddress)
        fun showSearchAddressResponse(addresses: List<Address>)
        fun showStartRecentAddresses(addresses: List<Address>, mapAddresses: List<MapAddress>)
        fun showMyAddresses(addresses: List<Address>, mapAddresses: List<MapAddress>)
        fun showEndRecentAddresses(addresses: List<Address>, mapAddresses: List<MapAddress>)
        fun onOptionsCleared()
        fun showErrorMessage(error: ErrorMessage)
        fun showErrorDialog(messageRes: Int)
        fun onShowDialogChangeCity()
        fun onShowDialogNotInternetTakeOrder()
        fun showDeliveryDetailsDialog(
            price: Int,
            paymentType: PaymentWay,
            paymentMask: String,
            tariffName: String
        )

        fun showPlanTime(time: Long)
        /**
         * startGettingPriceOrder calls this with a null time, the last route point and isRideTime
         * true to blank the time while prices load; onArriveTime later fills it with a real value.
         */
        fun showArriveTime(
            time: String?,
            loc: LatLng? = null,
            isRideTime: Boolean = false,
            distanceKm: String
        )

        fun setCollapsedMessage(messageRes: Int)
        fun showCollapsedMessage()
        fun showGooglePay(amount: Double)
        fun showBadAmountMessage()
        fun showNetworkErrorMessage()
        fun showInvalidPaymentMessage()
        fun showLimitOrdersMessage()
        fun showSecondOrderErrorMessage()
        fun showComment(comment: String)
        fun removeRide(ride: Ride)
        fun showRides(rides: List<Ride>, mapAddresses: List<MapAddress>)
        fun showOrders(data: List<Order>, mapAddresses: List<MapAddress>)
        fun openCreateAnotherOrder()

        fun setAnotherOrder(order: Order, mapAddress: MapAddress)

        fun onShowPinForMove()
        fun onHidePinForMove()
        fun setFavourites(favourites: List<FavouriteAddress>, mapAddresses: List<MapAddress>)
        fun removeFavourite(favourite: FavouriteAddress)
        fun removeMyAddress(address: Address)
        fun onGetLocation(location: android.location.Location)
        fun showLocationButton(show: Boolean)
        fun moveMapTo(latLng: LatLng?, zoom: Int)
        fun moveMapTo(list: List<LatLng>)
        fun onShowRouteOnMapMove(list: List<LatLng>)
        fun showGetLocationProgress(show: Boolean)

        fun showSelectFromAddress()

        fun editDelivery(delivery: DeliveryInfo)
        fun showStartAddressNotSetError()
        fun showIntercity(show: Boolean)
        fun showDelivery(show: Boolean)

        fun openRegistrationScreen(createOrder: Boolean)
        /**
         * imNotGoing is true when showRoute offers the option for a fresh route, and false from
         * onPhoneNumberSet, which also passes the entered number.
         */
        fun showAnotherPassengerGoing(imNotGoing: Boolean, phone: String? = null)
        fun hidePassengerGoing()

        fun onChangePaymentMethodClicked(items: List<SelectPromotionCodeItem>)

        fun showPayment(paymentWay: PaymentWay, mask: String?)

        fun openAddCard(url: String, paymentMethodId: String)
        fun openAddressesScreen(
            addresses: List<Address>,
            myAddresses: List<Address>,
            startRecentAddresses: List<Address>,
            endRecentAddresses: List<Address>,
            product: Product,
            options: OptionsRideData,
            expiredFare: Long,
            city: TaxiService?
        )

        fun openWhereAreYouGoing()
        fun openSearchAddressScreen(from: Address?, current: Address?, city: String?)
        fun openDelivery(address: Address)
        fun openIntercityAddress(city: String)
        fun setIntercityAddress(city: String?)
        fun openSelectEntranceScreen(addressType: AddressType, createOrder: Boolean)
        fun showEntrance(route: MutableList<Address>, mapAddresses: List<MapAddress>)
        fun hideSelectCityView()
        fun showUnreadNotification(count: Int, isMainState: Boolean)
        fun onUserLoggedIn(loggedIn: Boolean)
        fun showBurgerFab(showBurger: Boolean, showLogin: Boolean)
        fun showSelectCity(cities: List<TaxiService>)
        fun hideNotification()
        fun showAddress(
            route: List<Address>,
            mapAddressStart: MapAddress?,
            mapAddressEnd: MapAddress?,
            isIntercity: Boolean,
            isDelivery: Boolean
        )

        fun openEvaluateScreen(order: Order)
        fun onStartActivityOptionsRide(optionRideData: OptionsRideData)

        fun showChangeToCashDialog()

        fun showNotMoneyDialog(paymentType: PaymentWay?)
        /**
         * The bounds and the starting value come from onChangePriceClick; the chosen amount comes
         * back through onSelectNewPrice.
         */
        fun showChangePriceDialog(min: Int, value: Int, max: Int, increasingDemand: Boolean, discount: Int)
        fun openPlanRideScreen(costPreorder: Double, time: Long)
        fun openSelectPaymentScreen(amount: Double, paymentMethod: PaymentMethod?, paymentType: PaymentWay?)
        fun openPayOverdraftScreen(debtId: String)
        fun showBalanceOverdraftBottomSheet(amount: Int, type: String, isFromRequest: Boolean)
        fun showOverdraftView(amount: Int, wasShown: Boolean)
        fun hideOverdraftView()
        fun showDebtOverdraftBottomSheet(amount: Int, debtId: String)
        fun openSurcharge(surcharge: PostPayment)
        fun showPayOverdraftBottomSheet()
        fun showCurfewError()
        fun openRideScreen(order: Order)
        fun showCancelDispMessage()
        fun hideAnimatedLine(animated: Boolean)
        fun updateProducts(list: List<Product>, delivery: DeliveryInfo?)
        fun showPromotionCode(show: Boolean)
        fun showChangePriceView()
        fun updateOrder(order: Order)
        fun showImportantNotification(notification: AppNotification)
        fun activateDiscount(position: Int)
        fun showNotRecommendProductPopup(show: Boolean)
        fun showUnreadPromotionCodes(show: Boolean)
        fun showPromotionCodeDiscount(discount: TariffView.Discount)
        fun showIncreaseDemand(show: Boolean)
        fun showWhereGoingField(show: Boolean, isMainState: Boolean)
        fun openCarSearchScreen(order: Order, isNew: Boolean)
        fun showUnavailableProductPopup(show: Boolean, productName: String)
        fun showAnotherCityView()
        fun showProductDetailScreen()
        fun showMoneyWillBeBackOnCard(show: Boolean)
    }

    /**
     * Shared by every presenter instance, so the state here outlives a recreated screen.
     */
    companion object {
        /**
         * Ids of completed orders whose evaluate screen checkOrder has already opened. A later
         * emission of the same completed order finds its id here and is skipped.
         */
        private val shownPostOrderInfo = Buffer<String>()

        /**
         * Id of the notification last fetched by getNotification. checkImportantNotification
         * fetches by id only when the passed id differs, so reopening the screen with the same id
         * does not fetch it twice.
         */
        var lastNotificationId : String  = ""
    }

    /**
     * Address and favourite interactors live as long as the presenter and are unbound in
     * onDestroy. Their map* calls turn model addresses, favourites, orders and rides into map
     * markers for the view.
     */
    private val addressInteractor: AddressInteractor = DefaultAddressInteractor()
    private val favouritesInteractor: FavouritesInteractor = CachedFavouritesInteractor()

    /**
     * Assigned only in initialize(orderId, notificationId); any method that reaches it earlier
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var interactor: OrderIteractorImpl
    /**
     * Created with PerformanceOrderIteractorImpl.EmptyOnListener rather than this presenter. Here
     * it is only created in initialize and unsubscribed in onDestroy.
     */
    private var performanceInteractor: PerformanceOrderIteractorImpl? = null

    private val paymentService: PaymentService = UniversalServices.createPaymentService()
    private val userAccountInteractor: UserAccountInteractor = DefaultUserAccountInteractor()
    private val surchargeInteractor: SurchargeInteractor = SurchargeInteractor()

    /**
     * Options of the order being built: selected product, planned time (0 means not a preorder,
     * see isPreorder), comment, receiver, passenger phone and Google Pay payment id. The same
     * instance is passed to every interactor price and create call.
     */
    private var optionRideData = OptionsRideData()
    private var chatInteractor: ChatInteractor = DefaultChatInteractor()

    /**
     * Subscriptions owned until onStop. clear() there disposes them but leaves the container
     * usable, and onStart re-adds only the order subscription.
     */
    private val cs = CompositeDisposable()
    /**
     * Subscriptions owned until onDestroy; after dispose() any later add is disposed immediately.
     */
    private val disposables = CompositeDisposable()

    /**
     * Points the camera fits in route mode. onResponseRoute fills it with the decoded polyline
     * plus every route address, and onMyLocationButtonClick falls back to the route addresses
     * while it is still empty.
     */
    val zoomList: MutableList<LatLng> = ArrayList()

    // route points
    private val route: MutableList<Address> = ArrayList()
    /**
     * Last price list received for the route, used by discount checks, activateDiscount and fare
     * updates. showNewPrice, onUpdateFarePrice, updateAddressesInfo and onDeliverySelected replace
     * or patch it.
     */
    private val products: MutableList<Product> = ArrayList()

    /**
     * Payment chosen for this order only. While it is null, getCurrentPaymentWay and
     * getCurrentPaymentMethod fall back to the saved choice in UserSettingsPref; showRoute resets
     * both overrides when the route drops below two addresses.
     */
    private var paymentMethodForCurrentOrder: PaymentMethod? = null
    private var paymentWayForCurrentOrder: PaymentWay? = null
    /**
     * Last effective payment way, compared in resume and selectPaymentMethodForCurrentOrder to
     * decide whether prices must be re-estimated. Its initializer calls getCurrentPaymentWay
     * during construction. That works because the two override fields are declared above and are
     * therefore already null.
     */
    private var paymentWay: PaymentWay? = getCurrentPaymentWay()

    /**
     * Camera target last accepted by onMapCameraIdle, null until the camera first settles. It is
     * the centre for nearby-cab requests while no route is built.
     */
    private var cameraPosition: LatLng? = null
    /**
     * Location the camera returns to in showMainState; initialize sets it from the saved taxi
     * service.
     */
    var cityCenter: Location? = null

    private val notificationStorage = NotificationStorage.getInstance()

    private var notificationDisposable: Disposable? = null

    /**
     * Set by onGpsEnabled so that the next differentCity callback shows the other-city view;
     * differentCity clears it again.
     */
    private var afterGpsEnabled = false
    /**
     * Runnables queued here are removed by onDestroy. Timer tasks run on the timer's own thread,
     * so they queue their work here instead of calling presenter methods directly.
     */
    internal val handlers = DestroyableHandlerSet()

    /**
     * Fires shortly before expiredFare to refresh prices; see startUpdateFareTimer.
     */
    private var updateFareTimer: Timer? = null
    /**
     * Re-runs startGetGabsTimer when the 16-second interval between cab requests ends.
     */
    private var getCabsTimer: Timer? = null
    /**
     * Hides the money-will-be-back banner 5 seconds after onCancelOrder shows it.
     */
    private var moneyWillBackOnCardTimer: Timer? = null

    /**
     * Time of the last nearby-cab response or error. A value of 0 makes the next startGetGabsTimer
     * call request at once, which estimate and large camera moves use to force a request.
     */
    private var lastGetCabs: Long = 0

    /**
     * Time the last order creation passed the first checks in createOrder; taps within 3 seconds
     * of it are ignored. stopCreateOrder and errorCreateOrder reset it to 0 so a retry is allowed
     * immediately.
     */
    private var lastCreateOrderRequest: Long = 0

    /**
     * Time the Google Pay sheet was last requested; createOrder ignores further Google Pay
     * attempts for 4 seconds after it.
     */
    private var lastOpenGooglePayRequest: Long = 0

    private var isOpenEvaluateScreen = false

    /**
     * The user's saved addresses as last loaded; checkNearestAddress and the multi-address screen
     * read them.
     */
    private val myAddresses: MutableList<Address> = ArrayList()

    /**
     * Recent start and end addresses as last loaded, passed on to the multi-address screen.
     */
    private val startRecentAddresses: MutableList<Address> = ArrayList()
    private val endRecentAddresses: MutableList<Address> = ArrayList()

    /**
     * Non-null while a delivery order is being built. It makes getProducts offer only the delivery
     * product and hides the another-passenger option. It is cleared when a route comes from
     * history or an address is picked on a one-address route.
     */
    private var delivery: DeliveryInfo? = null

    /**
     * Visibility last requested through showPromotionCode(Boolean), already combined with the
     * global promotion-code switch; the no-argument showPromotionCode reuses it.
     */
    private var isPromotionCodeVisible = true

    //позиция удаляемого поля поиска адреса
    private var searchAddressPos = 0

    /**
     * True when the route's waypoints name at least two cities and intercity is enabled, or when
     * loadCities is called with true. It makes getProducts offer only the intercity product, and
     * it makes onCitySelected load another city's addresses instead of switching service.
     */
    private var isIntercity = false
    private val orderService = UniversalServices.createRetrofitService(OrderService::class.java)

    /**
     * City picked for an intercity trip. It is passed to the multi-address screen and reset
     * whenever the route is shown with a single address.
     */
    private var selectedIntercity: TaxiService? = null

    /**
     * True while the address lists hold another city's addresses; onAddressViewCollapsed then
     * reloads the user's own lists and clears it.
     */
    private var isIntercityAddressesLoad = false

    /**
     * True while a manual fare update is in flight, as reported through onUpdateFareProgress;
     * onChangePriceClick refuses to open the dialog meanwhile.
     */
    private var isUpdateFare = false

    /**
     * Set in resume and cleared in pause; nearby-cab requests run only while it is true.
     */
    private var isResumed = false

    /**
     * Epoch milliseconds at which the current prices stop being valid, or 0 when unknown.
     * setOrderPrice updates it only for normal estimates, so a manual price change keeps the
     * earlier expiry.
     */
    private var expiredFare: Long = 0

    //флаг для проверки что поставили пин
    private var preventedFirstPinAddress = false

    /**
     * Notification id handed to the screen, kept until getNotification finishes either way.
     */
    private var notificationId: String? = null

    /**
     * Makes onAnimationLineShown count at most one showing per presenter.
     */
    private var isAnimationLineHandled = false

    /**
     * True while an address lookup for the pin runs, from startGettingAddressForPin to
     * stopGettingAddress. Meanwhile the product price is hidden, the fare timer does not start and
     * manual price changes are refused.
     */
    private var isGettingPrice = false

    /**
     * Set when the location button is pressed in address mode, so that a differentCity answer
     * opens the change-city dialog. onMyAddress, failedMyLocation and that dialog path clear it.
     */
    private var isMyLocationClick = false

    /**
     * Keeps checkNearestAddress from moving the camera more than once per presenter.
     */
    private var isPinNearAddressSet = false

    /**
     * Keeps the increasing-demand notice to one showing per presenter.
     */
    private var isShowedIncreaseDemand = false

    /**
     * True from startCreateOrder until stopCreateOrder or errorCreateOrder; createOrder refuses to
     * start another order meanwhile.
     */
    private var creatingOrder = false

    /**
     * Price picked while logged out. setOrderPrice applies it through onSelectNewPrice once prices
     * arrive, then clears it.
     */
    private var newFare: Int? = null

    /**
     * Cities from the last onCitiesLoad, looked up by originalLocalName when searching or
     * switching address lists by city.
     */
    private val cities: MutableList<TaxiService> = ArrayList()

    /**
     * Selected promotion code as seen at the last resume; resume compares it with the current
     * selection to decide whether to re-estimate.
     */
    private var latestPromotionCode: PromotionCode? = PromotionCodePreferences.selectedPromotionCode

    /**
     * Evaluated once, on first access, so a later change to the stored intercity product does not
     * affect it.
     */
    private val showIntercityProperty: Boolean by lazy {
        TaxiServicePreference.getIntercityProduct() != null
    }

    /**
     * Starts at construction time and is refreshed in pause; resume measures the pause length from
     * it.
     */
    private var latestPausedTime = System.currentTimeMillis()

    /**
     * True when the saved order count equals TaxiServicePreference.maxOrders; checkIntercity and
     * checkDelivery hide their entries then.
     */
    val isMaxOrders: Boolean
        get() = UserSettingsPref.getOrders().size == TaxiServicePreference.maxOrders
    
    /**
     * Must be called once before any other method, because it creates the lateinit interactor that
     * almost every handler uses. It throws if no taxi service is saved, because of the !! on
     * getTaxiService.
     */
    fun initialize(orderId: String?, notificationId: String?) {
        interactor = OrderIteractorImpl(this)
        performanceInteractor = PerformanceOrderIteractorImpl(PerformanceOrderIteractorImpl.EmptyOnListener)

        loadProducts()
        cityCenter = TaxiServicePreference.getTaxiService()!!.city.location
        // Starts locating the user; the result arrives in onMyAddress and becomes the start of the
        // route.
        interactor.myAddress()

        checkOrderId(orderId)
        checkImportantNotification(notificationId)

        subscribePromotionCodes()

        // Has an effect only when more than 24 hours have passed since the last city selection;
        // see invalidateSelectedCity.
        invalidateSelectedCity()

        showLiveActivity()

        // Badges unread promotion codes on every change; errors are ignored.
        PromotionCodePreferences.hasNewPromotionCodesSubject
            .compose(Rx2Utils.runInBackground())
            .subscribe({ hasNewPromotionCodes ->
                view?.showUnreadPromotionCodes(hasNewPromotionCodes)
            }, {})
            .apply { cs.add(this) }

        // Worked example: a shown count of 0, 1 or 2 passes true, while 3 or more passes false.
        // Only onAnimationLineShown raises the count.
        if (AnimStorage.animLineShownAnimaCount < 3) {
            view?.hideAnimatedLine(true)
        } else {
            view?.hideAnimatedLine(false)
        }
    }

    /**
     * Refreshes the live activity of every saved order; resume repeats this.
     */
    private fun showLiveActivity() {
        UserSettingsPref.getOrders().forEach { order ->
            LiveActivityProvider.update(order = order)
        }
    }

    private fun invalidateSelectedCity() {
        // If the last selection is more than 24 hours old and a phone is saved, the current
        // service is sent again through onCitySelected with update false. isIntercity is still
        // false during initialize, so the server branch is taken. On success the stored selection
        // time is refreshed, and changeCity changes nothing because update is false.
        val lastTimeSelected = UserSettingsPref.latestTimeServiceSelected
        if (System.currentTimeMillis() - lastTimeSelected > TimeUnit.HOURS.toMillis(24)) {
            val isLogin = UserSettingsPref.getPhone().isNotEmpty()

            if (isLogin) {
                val taxi = TaxiServicePreference.getTaxiService() ?: return
                onCitySelected(taxi, false)
            }
        }
    }

    private fun subscribePromotionCodes() {
        // Each emission of the code list toggles the promotion-code entry. It is shown only for a
        // non-empty list and only if the checks in showPromotionCode(Boolean) also pass.
        PromotionCodePreferences.promotionCodesSubject.
            subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ promotionCodes ->
                showPromotionCode(promotionCodes.isNotEmpty())
            }, {
                view?.showNetworkErrorMessage()
            })
            .apply { cs.add(this) }
    }

    //пердедали orderId - открываем заказ
    fun checkOrderId(orderId: String?) {
        // Opens the saved order with this id unless it is canceled or completed; an unknown id
        // does nothing. initialize and openCurrentOrder call it.
        if (orderId != null) {
            val order = UserSettingsPref.getOrder(orderId)
            if (order != null && order.status != Status.CANCELED && order.status != Status.COMPLETED) {
                onOrderClick(order)
            }
            if (notificationId != null && notificationId!!.isNotEmpty()) {
            }
        }
    }

    //открываем заказ, если он единственный в списке
    fun openCurrentOrder() {
        // Opens the saved order only when exactly one exists; with none or several, nothing
        // happens.
        val list = UserSettingsPref.getOrders()
        if (list.size == 1) {
            checkOrderId(list.first().id)
        }
    }

    private fun loadPayments() {
        // Skipped for users without a saved phone. Only the first outstanding payment is opened as
        // a surcharge screen, and errors are ignored.
        if (UserSettingsPref.getPhone().isEmpty()) {
            return
        }
        //проверка платежей
        surchargeInteractor.getAllPayments({
            if (it.isNotEmpty()) {
                view?.openSurcharge(it.first())
            }
        }, {

        })
    }

    private fun loadProducts() {
        // Refreshes the product strip; getProducts also updates the selected product as a side
        // effect.
        val products = getProducts()
        view?.showProducts(products)
    }

    private fun getProducts(): List<Product> {
        // Returns the products to offer and marks which one is selected, updating
        // optionRideData.product on the way. Delivery mode takes precedence over intercity. Each
        // of the two offers only its single special product, which is selected only if it is
        // flagged default, or an empty list when the service has none.
        if (delivery != null) {
            val products = TaxiServicePreference.getProducts().firstOrNull { it.type == "delivery" }
            return if (products != null) {
                optionRideData.product = products
                products.selected = products.isDefault
                listOf(products)
            } else {
                emptyList()
            }
        } else if (isIntercity) {
            val intercityProduct = TaxiServicePreference.getIntercityProduct()
            return if (intercityProduct != null) {
                optionRideData.product = intercityProduct
                intercityProduct.selected = intercityProduct.isDefault
                listOf(intercityProduct)
            } else {
                emptyList()
            }
        }

        // Normal mode keeps the current product selected and resets its manual surcharge to 0, so
        // a new estimate starts from the plain fare. With no selection it picks the default
        // product, and first() throws NoSuchElementException if the service has no default.
        val allProducts = TaxiServicePreference.getProducts()

        if (optionRideData.product == null) {
            optionRideData.product = allProducts.first { it.isDefault }
        } else {
            // Default FareValue
            optionRideData.product?.addedFareValue = 0.0
        }

        // Worked example: with products A (default) and B, and B already chosen, B.selected
        // becomes true and A.selected false. Matching is by id, so a fresh list of new objects
        // still matches the selection.
        for (product in allProducts) {
            product.selected = product.id == optionRideData.product?.id
        }

        return allProducts
    }

    fun getAddressForPin(latLng: LatLng) {
        // The pin sets the start only while no route is built.
        if (isWhereAddress()) {
            return
        }

        //Перша позиція піна не запускає пошук адреси
        if (!preventedFirstPinAddress) {
            // onSystemGpsDisabled sets this flag in advance, so without GPS the very first pin
            // position does trigger a lookup.
            preventedFirstPinAddress = true
        } else {
            startGettingAddressForPin()
            // The progress indicator is cleared when the lookup finishes or fails. On success the
            // whole route is replaced by the new start.
            cs.add(interactor.getOneAddressForPin(latLng)
                .doOnTerminate {
                    stopGettingAddress()
                }
                .subscribe({
                    //Оформлення текста адреса
                    addStartAddress(it, latLng)
                }, {
                    view?.showNetworkErrorMessage()
                })
            )
        }
    }

    /**
     * No match gives a placeholder named with the starting_point string at the pin's coordinates.
     * Otherwise the first match is used, and it inherits the entrance and entrance number of the
     * previous start, so a chosen entrance survives small pin moves.
     */
    private fun addStartAddress(cityData: CityData,latLng: LatLng) {

        val startAddress2 = if (cityData.data.isEmpty()) {
            Address(
                displayName = App.instance.getString(R.string.starting_point),
                location = StreetLocation(latLng.latitude, latLng.longitude),
                addressType = AddressType.PLACE
            )
        } else {
            val foundAddress = cityData.data[0]
            val previousStart = route.getOrNull(0)
            foundAddress.entrance = previousStart?.entrance
            foundAddress.entranceNumber = previousStart?.entranceNumber ?: 0
            foundAddress
        }

        // The route is reset to just this start. getAddressForPin never runs in route mode, so no
        // destinations are dropped here.
        route.clear()
        route.add(startAddress2)

        updateSelectedAddressesCount()
        showRoute(route)
    }

    private fun showRoute(route: List<Address>) {
        // Empty route: clears the per-order payment and shows no addresses and no passenger
        // option.
        if (route.isEmpty()) {
            selectPaymentMethodForCurrentOrder(null, null)
            view?.showAddress(emptyList(), null, null, false, delivery != null)
            view?.hidePassengerGoing()
        } else if (route.size == 1) {
            selectedIntercity = null
            addressInteractor.mapAddresses(listOf(route.first()),
                { mapAddress ->
                    selectPaymentMethodForCurrentOrder(null, null)
                    optionRideData.product = null

                    view?.showAddress(route, mapAddress.first(), null, false, delivery != null)

                    optionRideData.phoneNumber = null
                    view?.hidePassengerGoing()

                },
                {
                    view?.showNetworkErrorMessage()
                },
                false)
        } else {
            // Two or more addresses: only the first and last are mapped for markers. Then the
            // effective payment is shown, and the another-passenger option appears for
            // non-delivery routes when the service allows it. The passenger phone is cleared each
            // time.
            addressInteractor.mapAddresses(listOf(route.first(), route.last()),
                { mapAddress ->
                    view?.showAddress(route, mapAddress.first(), mapAddress.last(), isIntercity, delivery != null)
                    view?.showPayment(getCurrentPaymentWay(), getCurrentPaymentMethod()?.mask)

                    optionRideData.phoneNumber = null
                    if (TaxiServicePreference.showTripForAnotherPassenger && delivery == null) {
                        view?.showAnotherPassengerGoing(true)
                    } else {
                        view?.hidePassengerGoing()
                    }
                },
                {
                    view?.showNetworkErrorMessage()
                },
                false
            )
        }
    }


    /**
     * Runs on every return to the screen. It reloads the location when needed, plus orders,
     * addresses, favourites, balance, rides and promotion codes, and it restarts both timers.
     */
    override fun resume() {
        isResumed = true

        // Without any address, the location is requested again so that onMyAddress can fill the
        // start.
        if (route.isEmpty()) {
            interactor.myAddress()
        }

        interactor.loadOrders()

        val selectedPromotionCode = PromotionCodePreferences.selectedPromotionCode
        // Counts as a change only when a code was recorded before. Worked example: a first resume
        // with a code now selected but none recorded gives false.
        val isPromotionCodeChanged = latestPromotionCode != null && latestPromotionCode != selectedPromotionCode
        latestPromotionCode = selectedPromotionCode

        val newWay = getCurrentPaymentWay()
        // Precedence is (way changed and new fare control on) or code changed, so a promotion
        // change re-estimates even without new fare control.
        if (paymentWay != newWay && TaxiServicePreference.isNewFareControlEnabled || isPromotionCodeChanged) {
            estimate()
        }
        // Recorded after the comparison, so the next resume compares against this value.
        paymentWay = newWay

        view?.showPayment(newWay, getCurrentPaymentMethod()?.mask)
        // In intercity mode the lists belong to another city (see updateMyAddressesByCity and
        // onCitySelected), so the user's own lists are not reloaded here.
        if (!isIntercity) {
            interactor.getMyAddresses()
        }

        loadFavourites()
        startUpdateFareTimer()
        startGetGabsTimer()

        checkUserDataUpdates()

        loadBalanceOfAccount()

        invalidateOrders()

        invalidateBurgerFab()

        // Past rides are loaded around the current start, if there is one.
        route.getOrNull(0)?.let { loadRides(it) }

        // Login here is judged by the saved token, whereas isUserLoggedIn() checks the saved
        // phone.
        val isUserLoggedIn = TokenPreference.getToken().isNotEmpty()
        view?.onUserLoggedIn(isUserLoggedIn)
        loadPayments()

        view?.setCollapsedMessage(if (isUserLoggedIn) R.string.there_are_no_trips else R.string.log_in_your_account_to_create_trip)
        // A logged-out user sees emptied lists and the registration screen on every resume.
        if (!isUserLoggedIn) {
            view?.showCollapsedMessage()
            view?.showMyAddresses(emptyList(), emptyList())
            view?.showStartRecentAddresses(emptyList(), emptyList())
            view?.showEndRecentAddresses(emptyList(), emptyList())
            view?.showRides(emptyList(), emptyList())
            view?.setFavourites(emptyList(), emptyList())
            view?.openRegistrationScreen(createOrder = false)
        }

        onPromotionCodeDismissed()

        val promotionCodes = PromotionCodePreferences.promotionCodes
        // On success, OrderPresenterImplResume2 compares the code list captured just above with
        // the fresh one. On failure, the promotion entry is hidden.
        userAccountInteractor.getUserAccount(
            OrderPresenterImplResume2(promotionCodes, this),
            {
                showPromotionCode(false)
                view?.showNetworkErrorMessage()
            }
        )

        val orders = UserSettingsPref.getOrders()
        orders.forEach {
            LiveActivityProvider.update(it)
        }

        // After a long pause with a built route the app is restarted
        if (System.currentTimeMillis() - latestPausedTime >= TimeUnit.HOURS.toMillis(2) && route.size >= 2) {
            // Needs both a route of two or more addresses and a pause of at least two hours,
            // measured from pause(). A pause of 1 h 59 min keeps the screen as it is.
            view?.restartApp()
        }
    }

    /**
     * With no code selected but prices that still carry a discount, a new estimate drops the
     * discounted prices. Chat updates and the intercity and delivery entries are refreshed either
     * way.
     */
    private fun onPromotionCodeDismissed() {
        with(PromotionCodePreferences.selectedPromotionCode) {
            if (this == null && products.any { it.discount > .0 }) {
                estimate()
            }
        }
        chatInteractor.invalidateChatUpdates()
        checkIntercity()
        checkDelivery()
    }

    fun checkIntercity() {
        // Shown only when the service has an intercity product and another order may still be
        // created.
        view?.showIntercity(showIntercityProperty && !isMaxOrders)
    }

    fun checkDelivery() {
        view?.showDelivery(TaxiServicePreference.showDelivery && !isMaxOrders)
    }

    private fun showPromotionCode() {
        // Reuses the visibility stored by showPromotionCode(Boolean) instead of taking a new one.
        // The entry shows only while another order can be created, and its argument tells whether
        // any codes exist.
        if (PromotionCodePreferences.showPromotionCodes
            && isPromotionCodeVisible
            && isPossibleCreateOrder()
        ) {
            view?.showPromotionCode(PromotionCodePreferences.promotionCodes.isNotEmpty())
        } else {
            view?.showPromotionCode(false)
        }
    }

    fun onCollapsedMessageClicked() {
        // Logged-in users go to destination search. Others go to registration, which here does not
        // create an order afterwards.
        if (isUserLoggedIn()) {
            view?.openWhereAreYouGoing()
        } else {
            view?.openRegistrationScreen(createOrder = false)
        }
    }

    private fun loadFavourites() {
        // Skipped when the service disables favourites. Favourites are loaded first and then
        // mapped to markers, and an error at either stage shows the network message.
        if (!TaxiServicePreference.showFavourites) {
            return
        }

        favouritesInteractor.getAll({ favourites ->
            addressInteractor.mapFavourites(
                favourites,
                { mapAddresses ->
                    view?.setFavourites(favourites, mapAddresses)
                },
                {
                    view?.showNetworkErrorMessage()
                }
            )
        }, {
            view?.showNetworkErrorMessage()
        })
    }

    private fun invalidateBurgerFab() {
        // Only in address mode (fewer than two addresses) is one of the buttons shown: the burger
        // menu when logged in, the login button otherwise. In route mode both are hidden.
        val isOneAddress = route.size < 2
        val isUserLoggedIn = isUserLoggedIn()

        view?.showBurgerFab(
            showBurger = isOneAddress && isUserLoggedIn,
            showLogin = isOneAddress && !isUserLoggedIn
        )
    }

    private fun checkPayment() {
        // When bonus payment is chosen but the selected fare exceeds the bonus balance, bonus is
        // disabled in UserSettingsPref and cash is shown. Under new fare control, prices are then
        // re-estimated. A product must be selected because of the !!.
        if (getCurrentPaymentWay() == PaymentWay.BONUS
            && optionRideData.product!!.fareAmount > UserSettingsPref.getBonus()
        ) {
            UserSettingsPref.disableBonus()
            view?.showChangeToCashDialog()
            view?.showPayment(PaymentWay.CASH, null)

            if (TaxiServicePreference.isNewFareControlEnabled) estimate()
        }
    }

    private fun loadBalanceOfAccount() {
        // The stored amount is shown first, marked as already seen. The server answer then
        // replaces it, and the bottom sheet follows only when the amount changed and is positive.
        updateOverdraftView(UserSettingsPref.overdraftAmount, true)
        disposables.add(PaymentHelper.receiveOverdraftBalance({ overdraft, isChanged ->
            updateOverdraftView(overdraft, !isChanged)
            if (isChanged && overdraft > 0) {
                showOverdraftBottomSheet()
            }
        }, OrderPresenterImplLoadBalanceOfAccountErrorHandler(PaymentHelper)))
    }

    private fun updateOverdraftView(overdraft: Int, wasShown: Boolean) {
        // A zero or negative amount hides the view.
        if (overdraft > 0) view?.showOverdraftView(overdraft, wasShown)
        else view?.hideOverdraftView()
    }

    private fun checkUserDataUpdates() {
        // Priority: unread notifications come first, with the main-state flag set while no route
        // is built. New promotion codes come next, when enabled. Otherwise the badge is hidden.
        notificationStorage.unreadCount {
            if (it > 0) {
                view?.showUnreadNotification(it, !isWhereAddress())
            } else if (PromotionCodePreferences.showPromotionCodes && PromotionCodePreferences.hasNewPromotionCodes) {
                view?.showUnreadPromotionCodes(true)
            } else {
                view?.hideNotification()
            }
        }
    }

    fun checkImportantNotification(notificationId: String?) {
        // A new id is fetched and shown directly. Otherwise, and only when no orders are saved,
        // the general important notification is requested and held back for up to 2 seconds from
        // this call.
        this.notificationId = notificationId
        if (!notificationId.isNullOrEmpty() && lastNotificationId != notificationId) {
            getNotification()
        } else {
            val time = System.currentTimeMillis()
            if (UserSettingsPref.getOrders().isEmpty()) {
                val delay = 2000L
                notificationStorage.getImportantNotification { notification ->
                    if (notification != null) {
                        // The notification is shown no earlier than the delay after the check started
                        val wait = time + delay - System.currentTimeMillis()
                        // Worked example: an answer after 500 ms waits another 1500 ms. An answer
                        // after 3000 ms gives a negative wait, which is clamped to 0, so it shows
                        // at once.
                        handlers.add(
                            { view?.showImportantNotification(notification) },
                            RunnableMethod.PostDelayed(maxOf(wait, 0L))
                        )
                    }
                }
            }
        }
    }

    private fun getNotification() {
        // The id is recorded before the request, so a second call with the same id is not fetched
        // again even if this one fails. notificationId is cleared on either outcome.
        lastNotificationId = notificationId!!
        val single = notificationStorage.getNotification(notificationId!!)
            .compose(Rx2Utils.runSingleInBackground())
        notificationDisposable = single.subscribe(
            { notification ->
                view?.showImportantNotification(notification!!)
                Log.d("NotificationOrderPres", "show notification")
                notificationId = null
            },
            { e ->
                Logger.log(this, e!!, "getNotification")
                notificationId = null
            })
    }

    override fun pause() {
        // latestPausedTime feeds the two-hour restart check in resume; clearing isResumed stops
        // further cab requests.
        isResumed = false
        latestPausedTime = System.currentTimeMillis()
    }

    override fun isExistLink(): Boolean {
        // The presenter counts as linked until onDestroy clears the view.
        return view != null
    }

    override fun onDestroy() {
        // Releases interactors, timers, queued runnables and the view. cs is not touched here
        // because onStop clears it.
        interactor.unsubscribeAll()
        performanceInteractor?.unsubscribeAll()
        addressInteractor.unbind()
        favouritesInteractor.unbind()
        surchargeInteractor.dispose()
        getCabsTimer?.cancel()
        updateFareTimer?.cancel()
        updateFareTimer?.cancel()
        view = null
        Rx2Utils.disposeIfNeeded(notificationDisposable)
        handlers.removeCallbacks()
        moneyWillBackOnCardTimer?.cancel()
        chatInteractor.unbind()
        userAccountInteractor.unbind()
        disposables.dispose()
    }

    override fun onMyAddress(address: Address) {
        // Applied only outside route mode, so a late location fix cannot replace a built route.
        // The start is replaced and the camera moves to it.
        if (route.size < 2) {
            route.clear()
            route.add(address)
            updateSelectedAddressesCount()
            view?.moveMapTo(address.location.toLatLng(), ADDRESS_ZOOM)
            Log.d("TAG", address.toString())
            showRoute(route)
            checkNearestAddress()
        }
        isMyLocationClick = false
    }

    private fun checkNearestAddress() {
        // One second after a location result or an address-list result, and only once per
        // presenter, the camera jumps to the saved address nearest the start, if one is found.
        // Both onMyAddress and onMyAddressesLoad call this, so whichever finishes second passes
        // the non-empty checks.
        safePostDelayed(1000L) {
            if (myAddresses.isNotEmpty() && route.isNotEmpty() && !isPinNearAddressSet) {
                isPinNearAddressSet = true
                val location = route.firstOrNull()?.location
                if (location != null) {
                    val address = NearAddressProvider.nearest(myAddresses, location.toLatLng())
                    if (address != null) {
                        view?.moveMapTo(address.location.toLatLng(), ADDRESS_ZOOM)
                    }
                }
            }
        }
    }

    override fun startGettingAddressForPin() {
        // Pin lookups set isGettingPrice as well as the progress, which blocks price display and
        // price changes until stopGettingAddress.
        isGettingPrice = true
        view?.showGetLocationProgress(true)
    }

    override fun stopGettingAddress() {
        isGettingPrice = false
        view?.showGetLocationProgress(false)
    }

    override fun setOrderPrice(list: List<Product>?, expiredFare: Long, changePrice: Boolean) {
        // A manual price change (changePrice true) keeps the earlier expiry. A null list still
        // stores the expiry, but it returns before touching prices, the payment check or the
        // timer.
        if (!changePrice) {
            this.expiredFare = expiredFare
        }
        showNewPrice(list ?: return)
        checkPayment()
        startUpdateFareTimer()
        // A price chosen while logged out is applied once, now that fresh prices exist.
        if (newFare != null) {
            onSelectNewPrice(newFare!!)
            newFare = null
        }
    }

    private fun startUpdateFareTimer() {
        // Any pending timer is replaced. It runs only in route mode, with a known expiry and no
        // pin lookup in progress.
        updateFareTimer?.cancel()
        if (!isWhereAddress() || expiredFare == 0L || isGettingPrice) {
            return
        }
        // Worked example: an expiry 90 s away is more than the 30 s margin, so a timer fires in 60
        // s and calls this again. About 30 s then remain, which is not more than the margin, so
        // estimate runs. An expiry 20 s away estimates at once.
        val diff = expiredFare - System.currentTimeMillis()
        val ticks = TimeUnit.SECONDS.toMillis(30)
        if (diff > ticks) {
            updateFareTimer = Timer()
            updateFareTimer?.schedule(object : TimerTask() {
                override fun run() {
                    Log.d("Timer", "timer finish")
                    // The timer thread only queues the next check, and startUpdateFareTimer then
                    // runs through handlers.
                    handlers.add(this@OrderPresenterImpl::startUpdateFareTimer, RunnableMethod.Post)
                }
            }, Date(expiredFare - ticks))
        } else {
            estimate()
        }
    }

    private fun showNewPrice(productList: List<Product>) {
        // The selected product is found in the new list by id. first() throws if the list lacks
        // it, so the selection must come from the same service's products.
        val newPrice = productList.first { it.id == optionRideData.product!!.id }
        view?.updateProducts(productList, delivery)

        // The increasing-demand notice appears once per presenter and only in route mode.
        if (newPrice.isIncreasingDemand && !isShowedIncreaseDemand && isWhereAddress()) {
            view?.showIncreaseDemand(true)
            isShowedIncreaseDemand = true
        }

        if (TaxiServicePreference.isNewFareControlEnabled && TokenPreference.getToken().isNotEmpty() && isWhereAddress()) {
            view?.showChangePriceView()
        }

        checkProductStatus(newPrice)

        optionRideData.product = newPrice

        // A one-product answer outside intercity mode patches only that entry by id, keeping the
        // other products' prices; any other answer replaces the whole list. Worked example: after
        // estimate(listOf(product), true), the single returned product overwrites its match.
        if (productList.size == 1 && !isIntercity) {
            val product = productList.first()
            val idx = products.indexOfFirst { it.id == product.id }
            if (idx != -1) products[idx] = product
        } else {
            products.clear()
            products.addAll(productList)
        }

        checkProductPrice(newPrice)
    }

    override fun onSecondOrderError() {
        view?.showSecondOrderErrorMessage()
    }

    override fun startGettingPriceOrder() {
        // Clears the discount badge and blanks the arrival time at the last route point while
        // prices load. The route must not be empty here.
        view?.showPromotionCodeDiscount(TariffView.Discount.None)
        view?.showGettingPriceProgress(true)
        view?.showArriveTime(null, route[route.size - 1].location.toLatLng(), true, "")
    }

    override fun stopGettingPriceOrder() {
        view?.showGettingPriceProgress(false)
        // Once loading ends, the create button stays disabled for an unavailable product.
        view?.enableCreateButton(optionRideData.product?.status != FareStatus.UNAVAILABLE)
    }

    override fun onCreateOrder(orderObject: Order?) {
        // A null order is ignored. The selection returns to the default product for the next
        // order, and any comment is saved to recent comments.
        orderObject ?: return
        optionRideData.product = TaxiServicePreference.getProducts()
            .firstOrNull {
                it.isDefault
            }
        if (orderObject.comment != null) {
            RecentComments.Default().addComment(orderObject.comment!!)
        }
        view?.openCarSearchScreen(orderObject, true)
        // The screen is reset to the main state 600 ms later, after the car search screen has been
        // requested.
        handlers.add(this::showMainState, RunnableMethod.PostDelayed(600L))
        optionRideData.receiver = null
    }

    fun confirmChangeCurrentCity() {
        // Marks that the nearest service should be loaded, then asks the view to reopen the app.
        TaxiServicePreference.saveLoadNearService(true)
        view?.reopenApp()
    }

    fun setNewAddressInArray(dataAddress: Address) {
        // Writes the address into slot searchAddressPos, appending at the end when the slot is at
        // or past it. Worked example: route [A] with slot 1 appends B and the count reaches 2, so
        // prices are estimated, and because the count went from 1 to 2, products are reloaded.
        // Route [A, B] with slot 0 replaces A and re-estimates without reloading products.
        val oldCount = route.size
        if (route.size > searchAddressPos) {
            route[searchAddressPos] = dataAddress
        } else {
            route.add(dataAddress)
            updateSelectedAddressesCount()
        }
        val newCount = route.size
        if (route.size > 1) estimate()
        showRoute(route)
        if (route.size == 1) {
            view?.moveMapTo(dataAddress.location.toLatLng(), ADDRESS_ZOOM)
        } else if (oldCount < 2 && newCount == 2) loadProducts()
    }

    /**
     * The fare timer is cancelled because setOrderPrice restarts it with the new expiry. The
     * default products argument is computed at call time by getProducts, including its selection
     * side effects. lastGetCabs is reset so that nearby cabs are requested at once around the new
     * start, if enabled.
     */
    internal fun estimate(products: List<Product> = getProducts(), changePrice: Boolean = false) {
        updateFareTimer?.cancel()
        interactor.getPriceOrder(route, optionRideData, getCurrentPaymentWay(), getCurrentPaymentMethod(), products, changePrice)
        lastGetCabs = 0L
        startGetGabsTimer()
    }

    internal fun isWhereAddress(): Boolean {
        // Route mode: a start at index 0 and at least one destination after it. The route keeps
        // destinations in order after the start.
        return route.size > 1
    }

    /*Сброс всех выбраных адресов в дефолтное состояние*/
    fun clearAllAddress() {
        // Empties the route, asks for the location again so that onMyAddress refills the start,
        // and disables bonus payment.
        route.clear()
        updateSelectedAddressesCount()
        showRoute(route)
        interactor.myAddress()
        UserSettingsPref.disableBonus()
    }

    /**
     * The encoded polyline is decoded with PolyUtil, and the camera then fits the route line
     * together with every route address. zoomList is cleared first so that points of an earlier
     * route do not widen the view.
     */
    override fun onResponseRoute(polylineOptions: String) {
        zoomList.clear()
        val decode = PolyUtil.decode(polylineOptions)
        view?.onShowRouteOnMapMove(decode!!)
        val addressesLatLng = route.map { it.location.toLatLng() }.toMutableList()
        zoomList.addAll(decode!!)
        zoomList.addAll(addressesLatLng)
        view?.moveMapTo(zoomList)
    }

    override fun differentCity() {
        // Three independent reactions to a location in another city. The move-pin hint shows in
        // address mode unless GPS was just enabled; the change-city dialog shows after a
        // location-button press; the other-city view shows after enabling GPS. The flags are
        // cleared so each reaction happens once per request.
        if (!afterGpsEnabled && !isWhereAddress()) {
            view?.onShowPinForMove()
        }
        if (isMyLocationClick) {
            isMyLocationClick = false
            view?.onShowDialogChangeCity()
        }
        if (afterGpsEnabled) {
            afterGpsEnabled = false
            view?.showAnotherCityView()
        }
    }

    override fun errorCreateOrder() {
        // Resets the throttle so the user can retry at once after the no-internet dialog.
        creatingOrder = false
        lastCreateOrderRequest = 0
        view?.onShowDialogNotInternetTakeOrder()
        view?.showCreateOrderProgress(false, isPreorder())
    }

    fun onCommentClick() {
        view?.onStartActivityOptionsRide(optionRideData)
    }

    override fun networkError(e: Throwable) {
        view?.showNetworkErrorMessage()
    }

    fun onMyLocationButtonClick() {
        // In route mode the camera fits the route instead of locating the user.
        if (route.size > 1) {
            if (zoomList.isEmpty()) {
                zoomList.addAll(route.map { it.location.toLatLng() })
            }
            view?.moveMapTo(zoomList)
        } else {
            isMyLocationClick = true
            interactor.myAddress()
        }
    }

    fun onGpsEnabled() {
        // The next differentCity answer shows the other-city view, and the intercity and delivery
        // entries are rechecked.
        afterGpsEnabled = true
        interactor.myAddress()
        checkIntercity()
        checkDelivery()
    }

    fun showOverdraft(show: Boolean) {
        // Hiding passes 0 to showOverdraftView rather than calling hideOverdraftView.
        if (show) {
            view?.showOverdraftView(UserSettingsPref.overdraftAmount, false)
        } else {
            view?.showOverdraftView(0, false)
        }
    }

    fun showPromotionCode(show: Boolean) {
        // Stores the requested visibility combined with the global switch, then applies it. The
        // entry shows only while another order can be created, and the argument tells whether any
        // codes exist.
        isPromotionCodeVisible = show && PromotionCodePreferences.showPromotionCodes
        if (isPromotionCodeVisible && isPossibleCreateOrder()) {
            view?.showPromotionCode(PromotionCodePreferences.promotionCodes.isNotEmpty())
        } else {
            view?.showPromotionCode(false)
        }
    }

    override fun onCreatePreOrder() {
        // Called after a preorder is created. It refreshes the promotion entry, clears the options
        // and returns to the main state.
        showPromotionCode()
        view?.onOptionsCleared()
        showMainState()
        optionRideData.receiver = null
    }

    /**
     * Resets the screen for a new order. It empties the route and options, centres the camera on
     * the city at CITY_ZOOM, and shows the saved orders and the normal product list.
     */
    private fun showMainState() {
        clearAllAddress()
        clearOptions()
        view?.moveMapTo(cityCenter?.toLatLng(), CITY_ZOOM)
        showOrders()
        view?.showProducts(getProducts())
        view?.showComment("")
    }

    private fun showOrders() {
        // All saved orders are mapped to markers and listed. The first order is also shown as the
        // other active order, with the marker of its last waypoint, or a name-only
        // DisplayedMapAddress when no mapped marker has that waypoint's id. Its waypoints must not
        // be empty.
        UserSettingsPref.getOrders().let { orders ->
            addressInteractor.mapOrders(
                orders,
                { mapAddresses ->
                    view?.showOrders(orders, mapAddresses)

                    orders.firstOrNull()?.let { order ->
                        val lastPoint = order.waypoints.last()
                        val addresser = mapAddresses.firstOrNull { it.id == lastPoint.getAddresserId() }
                            ?: DisplayedMapAddress(lastPoint.name ?: "")

                        view?.setAnotherOrder(order, addresser)
                    }
                },
                {
                    view?.showNetworkErrorMessage()
                }
            )
        }
    }

    fun clearOptions() {
        // A time of 0 makes isPreorder false again.
        optionRideData.time = 0L
        optionRideData.comment = ""
        view?.showComment("")
        view?.showPlanTime(0L)
    }

    fun setReceiverDetails(name: String?, phone: String) {
        // onProductItemClick clears this receiver when a product without the delivery icon is
        // chosen, and onCreateOrder and onCreatePreOrder clear it after creation.
        optionRideData.receiver = Receiver(name, phone)
    }


    fun createOrder(checkAnotherOrder: Boolean = false) {
        // Returns silently without a product or outside route mode.
        val product = optionRideData.product ?: return
        if (!isWhereAddress()) return


        // Proceeds when the product is available, or when it is unavailable but carries a non-zero
        // discount. The checks then run in order, and each one stops the attempt: a missing token,
        // another order to confirm when asked, a missing start entrance, creation already running,
        // or a tap within 3 seconds.
        if (!product.isNotAvailable || product.discount.toInt() != 0) {

            if (TokenPreference.getToken().isEmpty()) {
                view?.openRegistrationScreen(true)
                return
            }

            if (checkAnotherOrder && UserSettingsPref.getOrders().isNotEmpty()) {
                view?.openCreateAnotherOrder()
                return
            }

            if (route[0].entrance.isNullOrEmpty()) {
                view?.openSelectEntranceScreen(route[0].addressType, true)
                return
            }

            if (creatingOrder || System.currentTimeMillis() - lastCreateOrderRequest < 3000) {
                return
            }

            // Stamped before the payment checks, so a tap that only opened the debt or overdraft
            // screen also blocks a new attempt for 3 seconds.
            lastCreateOrderRequest = System.currentTimeMillis()


            val paymentWay = getCurrentPaymentWay()


            // Fallback debts come first: exactly one debt opens its payment screen by id, and
            // several open the bottom sheet. Worked example: a debt amount of 200 split over two
            // debts shows the sheet.
            val firstDept = UserSettingsPref.fallbackDebts
            val hasFallbackDept = firstDept.fallbackDebtsAmount > 0
            val deptIsOnlyOne = (firstDept.fallbackDebts ?: listOf()).size == 1

            if (hasFallbackDept) {
                if (deptIsOnlyOne) {
                    firstDept.fallbackDebts?.firstOrNull()?.let { fallback ->
                        view?.openPayOverdraftScreen(fallback.id)
                    }
                } else {
                    showOverdraftBottomSheet()
                }
            } else {

                // Without fallback debts, a positive account overdraft opens the payment screen
                // with no debt id.
                val userOverdraft = UserSettingsPref.userAccount.overdraftBalance
                if (userOverdraft > 0) {
                    view?.openPayOverdraftScreen("")
                } else {
                    // Google Pay does not create the order here. It opens the payment sheet at
                    // most once per 4 seconds, and creation continues through onGetPaymentData,
                    // the interactor's sendPaymentInfo and onSendPaymentSuccessful.
                    if (paymentWay == PaymentWay.GOOGLE_PAY) {
                        if (System.currentTimeMillis() - lastOpenGooglePayRequest < 4000) {
                            return
                        }
                        lastOpenGooglePayRequest = System.currentTimeMillis()
                        view?.showGooglePay(product.fareAmount)
                        return
                    } else {
                        interactor.createOrder(route,optionRideData,getCurrentPaymentWay(),getCurrentPaymentMethod())
                    }
                }
            }
        }
    }


    /**
     * Creates the order from the current route and options, with none of the checks in
     * createOrder.
     */
    fun createOrderInstantly() {
        interactor.createOrder(
                route,
                optionRideData,
                getCurrentPaymentWay(),
                getCurrentPaymentMethod()
        )
    }

    override fun onInvalidPaymentType() {
        // Cash is saved as the payment way and shown, and the user is told that the previous type
        // was invalid.
        UserSettingsPref.savePaymentWay(PaymentWay.CASH)
        view?.showPayment(PaymentWay.CASH, null)
        view?.showInvalidPaymentMessage()
    }

    fun onAddressExpandedByUser(isStartAddress: Boolean) {
        // Only slot 0 (the start) and slot 1 (the first destination) are chosen here.
        searchAddressPos = if (isStartAddress) 0 else 1
    }

    fun onWhereAddressClick(): Boolean {
        // Returns true when the first destination slot may be edited: a start exists, and the user
        // does not have a fallback debt while another order is active. Without a start it asks for
        // one and returns false.
        if (route.isEmpty()) {
            view?.showSelectFromAddress()
        } else {
            if (UserSettingsPref.fallbackDebts.fallbackDebtsAmount > 0 && UserSettingsPref.getOrders().isNotEmpty()) {
                view?.showErrorMessage(ErrorMessage(R.string.one_order_only_message))
                return false
            }
            searchAddressPos = 1
            return true
        }
        return false
    }

    fun onProductItemClick(product: Product) = product.run {
        // Tapping the selected product again opens its details. Another product becomes selected,
        // drops the receiver unless its icon is delivery, and is checked against the bonus
        // balance.
        if (optionRideData.product == product) {
            view?.showProductDetailScreen()
        } else {
            optionRideData.product = product
            if (icon != "delivery") {
                optionRideData.receiver = null
            }
            checkPayment()
        }
        checkProductPrice(this)
        checkProductStatus(this)
        // A delivery product asks for the delivery details first.
        if (type == "delivery" && delivery == null) openDelivery()
    }

    private fun checkProductPrice(product: Product) {
        // The price is hidden while a pin lookup runs, or when the product is unavailable or has a
        // fareValue of 0. Otherwise the shown price adds the outstanding overdraft. Worked
        // example: fareAmount 150.7 truncates to 150, and with an overdraft of 40 the price shown
        // is 190.
        if (isGettingPrice || product.isNotAvailable || product.status == FareStatus.UNAVAILABLE || product.fareValue == 0.0) {
            view?.hideProductPrice()
        } else {
            val desiredPrice = product.fareAmount.toInt() + UserSettingsPref.overdraftAmount
            view?.showProductPrice(desiredPrice)
        }

        // Badge precedence: None with an overdraft or when promotion codes are switched off; then
        // this product's own discount; then, outside intercity, AnotherProduct when any listed
        // product is discounted; then AnotherCurrency when codes exist.
        val discount: TariffView.Discount = when {
            UserSettingsPref.overdraftAmount > 0 -> TariffView.Discount.None
            !PromotionCodePreferences.showPromotionCodes -> TariffView.Discount.None
            product.discount.toInt() > 0 -> TariffView.Discount.Current(product.discount.toInt())
            products.any { it.discount.toInt() > 0 } && !isIntercity -> TariffView.Discount.AnotherProduct
            PromotionCodePreferences.promotionCodes.isNotEmpty() && !isIntercity -> TariffView.Discount.AnotherCurrency
            else -> TariffView.Discount.None
        }
        view?.showPromotionCodeDiscount(discount)
    }

    /**
     * Swiping selects without the detail screen. It also loads the product's bonus when that is
     * not known yet, and the result arrives in onGetProductBonus.
     */
    fun onProductItemSwiped(product: Product) {
        optionRideData.product = product
        checkPayment()
        checkProductPrice(product)
        checkProductStatus(product)

        if (product.productBonus == null) {
            interactor.getProductBonus(product)
        }
    }

    private fun checkProductStatus(product: Product) {
        // An unavailable product disables creation. The unavailable and not-recommended popups
        // show only outside intercity mode, and either status hides the increasing-demand notice.
        view?.enableCreateButton(product.status != FareStatus.UNAVAILABLE)
        view?.showNotRecommendProductPopup(product.status == FareStatus.NOT_RECOMMEND && !isIntercity)
        view?.showUnavailableProductPopup(product.status == FareStatus.UNAVAILABLE && !isIntercity, product.name)
        if (product.status == FareStatus.UNAVAILABLE || product.status == FareStatus.NOT_RECOMMEND) {
            view?.showIncreaseDemand(false)
        }
    }

    fun onAddressClick(address: Address, position: Int) {
        // Slot 0 opens search for the start. For a destination, routes of three or more points
        // open the multi-address screen with the full state, and the selected product must be set.
        // Shorter routes open search with the start as origin. In intercity mode the address's
        // city restricts the lists and the search.
        searchAddressPos = position
        if (position == 0) {
            val city = address.cityName.takeIf { isIntercity }
            updateMyAddressesByCity(city)
            view?.openSearchAddressScreen(null, address, city)
        } else {
            if (route.size >= 3) {
                view?.openAddressesScreen(
                    route,
                    myAddresses,
                    startRecentAddresses,
                    endRecentAddresses,
                    optionRideData.product!!,
                    optionRideData,
                    expiredFare,
                    selectedIntercity
                )
            } else {
                val city = address.cityName.takeIf { isIntercity }
                updateMyAddressesByCity(city)
                view?.openSearchAddressScreen(route[0], address, city)
            }
        }
    }

    fun onEntranceClick() {
        // Entrance selection for the start only; createOrder false means no order is created
        // afterwards.
        if (route.isNotEmpty()) {
            view?.openSelectEntranceScreen(route[0].addressType, false)
        }
    }

    fun onAddAddressClick() {
        // The slot past the end makes the next selection append a stop. The route must already
        // have a start because of route[0].
        searchAddressPos = route.size
        val city = route.lastOrNull()?.cityName.takeIf { isIntercity }
        updateMyAddressesByCity(city)
        view?.openSearchAddressScreen(route[0], null, city)
    }


    private fun updateMyAddressesByCity(city: String?) {
        // Outside intercity mode the city is null and nothing changes. Otherwise the lists are
        // emptied and reloaded for the matching city, and a city missing from the loaded list
        // sends a null id.
        if (city == null) return
        val selectedCity = cities.find { it.originalLocalName == city }
        view?.showMyAddresses(listOf(), listOf())
        view?.showStartRecentAddresses(listOf(), listOf())
        view?.showEndRecentAddresses(listOf(), listOf())
        interactor.getMyAddresses(selectedCity?.id, true)
    }

    /**
     * Points the next address selection at the start slot.
     */
    fun onMainAddressClickListener() {
        if (route.isNotEmpty()) {
            val point = route[0]
        }
        searchAddressPos = 0
    }

    fun onLeaveOrderClick() {
        // In delivery mode the delivery is handed back to the view for editing and only its start
        // is kept. delivery is cleared first, so showRoute no longer shows the route as a
        // delivery.
        delivery?.let {
            val mainAddress = route.firstOrNull()
            route.clear()
            delivery = null
            view?.editDelivery(it)
            route.clear()
            mainAddress?.let { route.add(it) }
            showRoute(route)
            return
        }

        // Otherwise a built route is cut back to its start. The location button is offered when
        // that start is not the user's current address.
        route.firstOrNull()?.takeIf { route.size > 1 }?.let {
            route.clear()
            route.add(it)
        }
        updateSelectedAddressesCount()
        showRoute(route)
        if (route.size == 1) {
            view?.moveMapTo(route[0].location.toLatLng(), ADDRESS_ZOOM)
            view?.showLocationButton(route[0] != UserSettingsPref.currentAddress)
        }
    }

    fun canLeaveOrder(): Boolean = route.size > 1

    fun onRemoveAddressClick(position: Int) {
        // With exactly two points the destination is removed whatever position was passed, so the
        // start cannot be removed this way; otherwise the given position is removed if it is in
        // range. Worked example: [A, B, C] with position 1 leaves [A, C] and re-estimates, while
        // [A, B] with position 0 leaves [A].
        if (route.size == 2) {
            route.removeAt(1)
            updateSelectedAddressesCount()
            showRoute(route)
            if (route.size == 1) {
                view?.moveMapTo(route[0].location.toLatLng(), ADDRESS_ZOOM)
                view?.showLocationButton(route[0] != UserSettingsPref.currentAddress)
            }
        } else if (route.size > position && position >= 0) {
            route.removeAt(position)
            showRoute(route)
            updateSelectedAddressesCount()
        }

        // A remaining route is re-priced; back in address mode the comment is cleared.
        if (route.size > 1) {
            estimate()
        } else {
            optionRideData.comment = ""
            view?.showComment("")
        }
    }

    fun onCommentResult(optionsRideData: OptionsRideData) {
        // Only the comment is taken from the options screen's result.
        optionRideData.comment = optionsRideData.comment
        view?.showComment(optionRideData.comment)
    }

    fun onSelectRoute(addressList: List<WayPoint>) {
        // Rebuilds the route from a past order's or ride's waypoints. It refuses without network,
        // at the order limit, or with a fallback debt while another order is active.
        if (!NetworkUtil.isConnection) {
            view?.showNetworkErrorMessage()
            return
        }
        if (!isPossibleCreateOrder()) {
            view?.showLimitOrdersMessage()
            return
        }

        val debtAmount = UserSettingsPref.fallbackDebts.fallbackDebtsAmount
        if (debtAmount > 0 && UserSettingsPref.getOrders().isNotEmpty()) {
            view?.showErrorMessage(ErrorMessage(R.string.one_order_only_message))
            return
        }

        // Intercity when the waypoints name at least two distinct cities and the service enables
        // it; delivery mode ends. Worked example: waypoints in cities X, X and Y give a set of
        // size 2.
        isIntercity = addressList.map { it.getCityName() }.toSet().size >= 2 && TaxiServicePreference.showIntercity
        delivery = null

        view?.setIntercityAddress(addressList.lastOrNull()?.getCityName())

        route.clear()
        // at most 5 route points are taken
        for ((index, address) in addressList.withIndex()) {
            // Only the first five waypoints are taken. Each becomes a BUILDING address that keeps
            // the waypoint's addresser id.
            if (index == 5)
                break
            Log.d("CarSearch", "" + address.toString())
            route.add(Address(address.name, StreetLocation(address.location.lat, address.location.lng), AddressType.BUILDING, address.getAddresserId()))
            updateSelectedAddressesCount()
        }
        // Products are reloaded for the new mode before prices are estimated.
        loadProducts()
        estimate()
        showRoute(route)
        updateOverdraftView(UserSettingsPref.fallbackDebts.fallbackDebtsAmount, OverdraftPreferences.wasShown)
    }

    fun onPaymentClickListener() {
        // The selection screen opens with the selected fare (0 without a product) and the
        // per-order payment override.
        if (TokenPreference.getToken().isEmpty()) {
            view?.openRegistrationScreen(false)
        } else {
            view?.openSelectPaymentScreen(optionRideData.product?.fareAmount
                    ?: 0.0, paymentMethodForCurrentOrder, paymentWayForCurrentOrder)
        }
    }

    fun onEntranceSelected(entrance: String, entranceNumber: Int) {
        // The entrance is written into the start address object itself, and then the whole route
        // is re-mapped for display.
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

    override fun startCreateOrder() {
        creatingOrder = true
        view?.showCreateOrderProgress(true, isPreorder())
    }

    override fun stopCreateOrder() {
        creatingOrder = false
        lastCreateOrderRequest = 0L
        view?.showCreateOrderProgress(false, isPreorder())
    }

    fun onPlanRideClick() {
        // Opens planning with the product's preorder cost and the current planned time; without a
        // product nothing opens.
        optionRideData.product?.let { product ->
            view?.openPlanRideScreen(product.costPreorder, optionRideData.time)
        }
    }

    fun onSelectTime(time: Long) {
        // A non-zero time makes the order a preorder, and prices are re-estimated for it.
        optionRideData.time = time
        view?.showPlanTime(time)
        estimate()
    }

    fun onCitySelected(city: TaxiService, update: Boolean = true) {
        // Intercity mode only records the city and loads its addresses, then opens the intercity
        // address screen 500 ms later. Otherwise a logged-in user's choice is sent to the server
        // first and applied only on success, while a logged-out user's choice is applied locally.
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
                            UserSettingsPref.modifiedSinceServiceTranslations = ""
                            UserSettingsPref.latestTimeServiceSelected = System.currentTimeMillis()
                            changeCity(city, update)
                        }, {
                            view?.showNetworkErrorMessage()
                        }))
            } else {
                changeCity(city, update)
            }
        }
    }

    private fun changeCity(city: TaxiService, update: Boolean) {
        // Without update nothing changes. With it, the new service is saved, user data is cleared
        // and the app restarts from the splash screen.
        if (update) {
            TaxiServicePreference.changeCity = true
            TaxiServicePreference.saveTaxiService(city)
            UserSettingsPref.clearUserData()
            view?.openSplashScreen()
        }
    }

    fun onStop() {
        // clear() disposes everything in cs, including the promotion-code subscriptions made in
        // initialize, but leaves cs usable. onStart re-adds only the order subscription. Both
        // timers stop, and resume starts them again.
        cs.clear()
        updateFareTimer?.cancel()
        getCabsTimer?.cancel()
    }

    fun onStart() {
        subscribeGetOrders()
    }

    private fun subscribeGetOrders() {
        // Each order update re-checks that order, updates the driver arrival time and refreshes
        // the list; errors are ignored.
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

    fun onOrderClick(order: Order) {
        Log.d("NotificationOrderPres", "start order screen")
        // Orders still looking for a car (change car, searching, no car, processing) reopen car
        // search; any other status opens the ride screen.
        if (order.status != Status.CHANGE_CAR && order.status != Status.SEARCHING && order.status != Status.NO_CAR && order.status != Status.PROCESSING) {
            view?.openRideScreen(order)
        } else {
            view?.openCarSearchScreen(order, false)
        }

    }

    override fun onGetOrders(data: List<Order>) {
        // Every loaded order is checked. The destination field is then shown only if another order
        // may be created.
        Log.d("Orders", "getOrder " + data)
        data.forEach { order -> checkOrder(order) }
        view?.showWhereGoingField(isPossibleCreateOrder(), !isWhereAddress())
        showOrders()
    }

    fun isPossibleCreateOrder() = UserSettingsPref.getOrders().size < TaxiServicePreference.maxOrders

    @Synchronized
    private fun checkOrder(order: Order) {
        // @Synchronized serializes calls on this presenter, since both the order subscription and
        // onGetOrders reach it. Only orders still saved locally are handled, and each branch
        // removes the order, so a repeated emission does nothing more.
        if (UserSettingsPref.getOrders().any { it.id == order.id }) {
            // A payment error is checked before the status, even for a completed order. Cash
            // becomes the saved payment way, and the cancel path runs.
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

                // A completed order opens evaluation once, as recorded in shownPostOrderInfo, and
                // not while its receipt payment is still in progress.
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

    fun onCancelOrder(order: Order) {
        // Ignored in route mode, so a cancellation does not disturb a route being built.
        if (isWhereAddress()) {
            return
        }
        // Orders whose payment type passes isGooglePayOrCard and that were cancelled after the
        // searching stage show the money-back banner for 5 seconds. A new cancellation replaces
        // the running timer.
        if (order.paymentType.isGooglePayOrCard() && order.status != Status.SEARCHING) {
            view?.showMoneyWillBeBackOnCard(true)

            moneyWillBackOnCardTimer?.cancel()
            val timer = Timer()
            timer.schedule(object : TimerTask() {
                override fun run() {
                    handlers.add(Runnable {
                        view?.showMoneyWillBeBackOnCard(false)
                    }, RunnableMethod.Post)
                }
            }, Date(System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(5L)))
            moneyWillBackOnCardTimer = timer
        }
        // When no order remains, the cancelled order is restored for rebooking: its product (or
        // nothing at all, if the service no longer offers it), its comment and its intercity mode,
        // and finally its route through onSelectRoute.
        if (UserSettingsPref.getOrders().isEmpty()) {
            optionRideData.product = TaxiServicePreference.getProducts().firstOrNull { it.id == order.product.id }
                    ?: return
            optionRideData.comment = order.comment ?: ""
            view?.showComment(optionRideData.comment)
            view?.showProducts(getProducts())

            isIntercity = order.waypoints.map { it.getCityName() }.toSet().size >= 2 && TaxiServicePreference.showIntercity
            delivery = null

            val products = getProducts()
            products[0].selected = false
            optionRideData.product = products.firstOrNull { it.id == optionRideData.product?.id }
            val index = products.indexOf(optionRideData.product!!)
            if (index != -1) {
                products[index].selected = true
                view?.showProducts(products)
            }

            onSelectRoute(order.waypoints)
        } else if (UserSettingsPref.getOrders().size < TaxiServicePreference.maxOrders) {
            view?.showWhereGoingField(true, true)
        }
    }

    fun onFinishEvaluate() {
        isOpenEvaluateScreen = false
    }


    fun isPreorder() = optionRideData.time > 0

    fun isIntercity() = isIntercity

    override fun onGetCabs(data: List<Cab>) {
        // The response time starts the next 16-second interval.
        view?.showCabs(data)
        lastGetCabs = System.currentTimeMillis()
        startGetGabsTimer()
    }

    override fun onGetCabError() {
        // Errors count as a request too, so failures are retried only after the interval.
        lastGetCabs = System.currentTimeMillis()
        startGetGabsTimer()
    }

    // Requests nearest cabs at most once per 16 seconds; otherwise reschedules itself.
    private fun startGetGabsTimer() {
        // Any pending timer is replaced. Nothing happens when nearby cabs are disabled or the
        // screen is not resumed.
        getCabsTimer?.cancel()

        if (TaxiServicePreference.showNearestCabs && isResumed) {
            val timeInMillis = System.currentTimeMillis()
            // Worked example: a last request 10 s ago schedules the next check for 6 s from now
            // (16 − 10), and that check finds 16 s elapsed and requests.
            val contains = timeInMillis - lastGetCabs < TimeUnit.SECONDS.toMillis(16)
            if (contains) {
                getCabsTimer = Timer().apply {
                    schedule(object : TimerTask() {
                        override fun run() {
                            handlers.add(
                                runnable = { startGetGabsTimer() },
                                method = RunnableMethod.Post
                            )
                        }
                    }, Date(timeInMillis + TimeUnit.SECONDS.toMillis(16) - (timeInMillis - lastGetCabs)))
                }
            } else {
                // The search centres on the route start in route mode, otherwise on the camera.
                // With neither, nothing is requested and no timer is set until the camera first
                // settles. After a request, onGetCabs or onGetCabError continues the cycle.
                when {
                    route.size > 1 -> interactor.getNearestCabs(route[0].location.toLatLng())
                    cameraPosition != null -> interactor.getNearestCabs(cameraPosition!!)
                }
            }
        }
    }

    fun onMapCameraIdle(latLng: LatLng) {
        // The first idle position is always stored. Later moves are ignored in route mode. Outside
        // it, a move of more than MIN_CAMERA_STEP from the stored point forces an immediate
        // request. Worked example: a 60 m move keeps the old point, so a second 60 m move in the
        // same direction, 120 m from it, triggers.
        if (this.cameraPosition == null) {
            this.cameraPosition = latLng
            startGetGabsTimer()
        } else {
            if (route.size > 1) return
            if (SphericalUtil.computeDistanceBetween(this.cameraPosition, latLng) > MIN_CAMERA_STEP) {
                this.cameraPosition = latLng
                lastGetCabs = 0L
                startGetGabsTimer()
            }
        }
    }

    override fun onGetLocation(location: android.location.Location?) {
        // A null location is dropped.
        view?.onGetLocation(location ?: return)
    }

    override fun onGetProductBonus(product: Product) {
        view?.showProductBonus(product)
    }

    fun onDismissProductDetails() {
        optionRideData.product?.let { checkProductStatus(it) }
        showOrders()
    }

    override fun onArriveTime(time: String, rideTime: String, distanceKm: String) {
        // Ignored outside route mode. The service's requestTimeOption picks what is shown: eta
        // shows time, route_time shows rideTime marked as ride time, and any other value shows
        // nothing.
        if (!isWhereAddress()) return

        Log.d("OptionTime", TaxiServicePreference.requestTimeOption)

        if (TaxiServicePreference.requestTimeOption == "eta") {
            view?.showArriveTime(time, route[route.size - 1].location.toLatLng(), false, distanceKm)
        }

        if (TaxiServicePreference.requestTimeOption == "route_time") {
            view?.showArriveTime(
                time = rideTime,
                loc = route[route.size - 1].location.toLatLng(),
                isRideTime = true,
                distanceKm = distanceKm
            )
        }
    }

    fun onChangePriceClick() {
        // The dialog opens only for an available product with a non-zero fareValue, and only while
        // no pin lookup and no fare update is running.
        val product = optionRideData.product ?: return
        if (isGettingPrice || isUpdateFare) return
        if (product.isNotAvailable || product.status == FareStatus.UNAVAILABLE) return
        if (product.fareValue == 0.0) return

        // The minimum can differ from the fare only with negative fare control and a minAmount,
        // and the maximum defaults to fare plus 500. For card or Google Pay with a positive limit,
        // a maximum above the limit is capped when the fare itself is within it. Worked example:
        // fare 200 without maxAmount gives max 700, and a card limit of 600 makes it 600.
        val minAmount = if (TaxiServicePreference.isNegativeFareControlEnabled) {
            product.minAmount?.toInt() ?: product.fareValue.toInt()
        } else {
            product.fareValue.toInt()
        }

        var maxAmount = product.maxAmount?.toInt() ?: product.fareValue.toInt() + 500
        val maxLimit = TaxiServicePreference.cardPaymentMaxRequestAmount

        if (maxLimit > 0 && paymentWay?.isGooglePayOrCard() == true) {
            if (maxAmount > maxLimit && product.fareValue <= maxLimit) {
                maxAmount = maxLimit
            }
        }

        // The dialog starts at fareAmount, the amount after any earlier update, not at the base
        // fareValue.
        view?.showChangePriceDialog(
            min = minAmount,
            value = product.fareAmount.toInt(),
            max = maxAmount,
            increasingDemand = product.isIncreasingDemand,
            discount = product.discount.toInt()
        )
    }

    fun isUserLoggedIn() = UserSettingsPref.getPhone().isNotEmpty()

    fun onSelectNewPrice(newValue: Int, estimate: Boolean = false) {
        // Needs a product with a fare id and no pin lookup in progress. It also returns when the
        // value equals the base fare and no promotion code applies to the current payment way.
        val product = optionRideData.product ?: return
        if (product.fareId == null) return
        if (isGettingPrice) return
        if (product.fareValue.toInt() == newValue && PromotionCodePreferences.currentPromotionCode(getCurrentPaymentWay()) == null) return

        // A logged-out user's value is kept in newFare, and setOrderPrice applies it after the
        // re-estimate that follows registration.
        if (!isUserLoggedIn()) {
            view?.openRegistrationScreen(createOrder = false)
            this.newFare = newValue
            return
        }

        // The surcharge is stored relative to the base fare. Worked example: fareValue 200 and
        // newValue 250 give addedFareValue 50, and newValue 180 gives -20.
        val fareValue = newValue - product.fareValue
        product.addedFareValue = fareValue

        // With estimate requested and a promotion code, only this product is re-estimated as a
        // price change, which keeps the expiry. Otherwise the server updates the fare by its id.
        if (estimate && PromotionCodePreferences.currentPromotionCode(getCurrentPaymentWay()) != null) {
            estimate(listOf(product), true)
        } else {
            interactor.updateFare(product.fareId!!, fareValue)
        }
    }

    override fun onUpdateFarePrice(fare: Fare) {
        // The selected product and its copy in products are matched by fare id and get the new
        // amount. The shown price adds the overdraft, as in checkProductPrice.
        val selectedProduct = optionRideData.product
        if (selectedProduct != null) {
            if (selectedProduct.fareId == fare.id) {
                selectedProduct.fareAmount = fare.amount
                val totalFare = fare.amount.toInt() + UserSettingsPref.overdraftAmount
                view?.showProductPrice(totalFare)
            }
        }

        val product = products.firstOrNull { it.fareId == fare.id }
        if (product != null) {
            product.fareAmount = fare.amount
        }

        view?.updateProducts(products, delivery)
    }

    override fun onUpdateFareProgress(progress: Boolean) {
        // While progress is true, onChangePriceClick refuses to open.
        isUpdateFare = progress
        view?.showFareProgress(progress)
    }

    fun onRegistration() {
        // After registration a built route is re-priced, and that also delivers any pending
        // newFare.
        if (route.size > 1) {
            estimate()
        }
    }

    fun onGetPaymentData(data: PaymentData) {
        // A null JSON from the Google Pay result does nothing. Otherwise progress is shown and the
        // payment data is sent, continuing in onSendPaymentSuccessful.
        data.toJson()?.let {
            Log.d("GooglePayment", "payment data received")
            view?.showCreateOrderProgress(true, false)
            interactor.sendPaymentInfo(optionRideData, it)
        }
    }

    fun loadRides(address: Address) {
        interactor.getRides(address)
    }

    fun loadCities(isIntercity: Boolean = false) {
        // Records the mode that onCitySelected will use before the city list is loaded.
        this.isIntercity = isIntercity
        interactor.loadCities()
    }

    fun onAddressViewCollapsed() {
        // Acts only after intercity lists were loaded: the user's own lists are cleared and
        // reloaded, and the flag is reset.
        if (isIntercityAddressesLoad) {
            view?.showMyAddresses(emptyList(), emptyList())
            view?.showStartRecentAddresses(emptyList(), emptyList())
            view?.showEndRecentAddresses(emptyList(), emptyList())
            interactor.getMyAddresses()
            isIntercityAddressesLoad = false
        }
    }

    fun searchAddress(request: String, streetId: String?, city: String?) {
        // A city name missing from the loaded list searches with a null service.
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
        // The payment id is stored in the options before the order is created with them.
        optionRideData.googlePaymentId = paymentId
        interactor.createOrder(
            mDataAddress = route,
            optionsRideData = optionRideData,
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
        // Fallback debts take precedence: one debt passes its id, and several pass an empty id.
        // Without them, a positive account overdraft shows the balance sheet with the first
        // record's type and request flag, defaulting to an empty type and false.
        val fallbackDebts = UserSettingsPref.fallbackDebts
        val userAccount = UserSettingsPref.userAccount

        if (fallbackDebts.fallbackDebtsAmount > 0) {
            val debtId = if (fallbackDebts.fallbackDebts?.size == 1) {
                fallbackDebts.fallbackDebts.first().id
            } else {
                ""
            }

            view?.showDebtOverdraftBottomSheet(fallbackDebts.fallbackDebtsAmount, debtId)

        } else if (userAccount.overdraftBalance > 0) {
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
        // The three lists are mapped independently, and each in-memory copy is replaced only when
        // its mapping succeeds. Saved addresses also trigger checkNearestAddress, which waits for
        // both them and the start.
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
        // Replaces the known cities used for name lookups and offers them for selection.
        this.cities.clear()
        this.cities.addAll(cities)
        view?.showSelectCity(cities)
    }

    override fun onSystemGpsDisabled() {
        // Without GPS there is no first location fix to skip, so the first pin move does look up
        // an address.
        preventedFirstPinAddress = true
    }

    override fun onAddressByFavourite(
        address: Address,
        isStartAddressChanges: Boolean,
        city: String?,
    ) {
        // A favourite resolved by the interactor is handled as a selection that did not come from
        // search.
        onAddressSelected(address, isStartAddressChanges, city, false)
    }

    fun onAddressSelected(
        address: Address,
        isStartAddressChanges: Boolean,
        city: String?,
        isSearch: Boolean
    ) {
        // Rejected without network. On a one-address route, choosing an address decides intercity
        // mode by whether a city was given, and it ends delivery mode.
        if (!NetworkUtil.isConnection) {
            view?.showNetworkErrorMessage()
            return
        }
        if (route.size == 1) {
            isIntercity = city != null
            delivery = null
        }
        // Computed before the route changes: true when the selection appends to the route rather
        // than replacing a slot.
        val isNeedUpdateRecentAddresses = route.size <= searchAddressPos
        // A start change points at slot 0 first. A destination for an added stop (slot beyond 1)
        // goes in directly. Otherwise onWhereAddressClick moves to slot 1 and may refuse the
        // change.
        if (isStartAddressChanges) {
            onMainAddressClickListener()
            setNewAddressInArray(address)
        } else if (searchAddressPos > 1 || onWhereAddressClick()) {
            setNewAddressInArray(address)
        }
        // Appended destinations are added to the persisted recent list, unless an entry with the
        // same addressId already exists.
        if (!isStartAddressChanges && isNeedUpdateRecentAddresses) {
            val endRecentAddresses = UserSettingsPref.endRecentAddresses.toMutableList()
            if (endRecentAddresses.any { it.address.addressId == address.addressId }) {
                updateOverdraftView(
                    UserSettingsPref.overdraftAmount,
                    OverdraftPreferences.wasShown
                )
                return
            }
            // A trailing non-order entry is replaced; otherwise the oldest entries make room
            val lastEndRecentAddress = endRecentAddresses.lastOrNull()
            // Worked example: [order1, order2, order3] drops order1 to make [order2, order3, new].
            // [order1, search1] drops the trailing search1 to make [order1, new].
            if (lastEndRecentAddress != null && lastEndRecentAddress.type != RecentAddress.Type.ORDER) {
                endRecentAddresses.removeLast()
            } else {
                while (endRecentAddresses.size >= 3) {
                    endRecentAddresses.removeFirst()
                }
            }
            endRecentAddresses.add(RecentAddress(address, RecentAddress.Type.SEARCH))
            UserSettingsPref.endRecentAddresses = endRecentAddresses
            val endRecentAddressesAddress = endRecentAddresses.map { it.address }
            // The updated persisted list is mapped and shown; the endRecentAddresses field in
            // memory is not changed here.
            addressInteractor.mapAddresses(
                addresses = endRecentAddressesAddress,
                onSuccess = { mapAddresses ->
                    view?.showEndRecentAddresses(
                        addresses = endRecentAddressesAddress,
                        mapAddresses = mapAddresses
                    )
                },
                onError = {
                    view?.showNetworkErrorMessage()
                }
            )
        }
        updateOverdraftView(UserSettingsPref.overdraftAmount, OverdraftPreferences.wasShown)
    }

    fun onFavouriteSelected(
        favourite: FavouriteAddress,
        isStartAddressChanges: Boolean,
        city: String?
    ) {
        // Rejected without network. Otherwise the interactor resolves the favourite and answers
        // through onAddressByFavourite.
        if (!NetworkUtil.isConnection) {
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
        // The favourite leaves the view only after the interactor reports success.
        favouritesInteractor.remove(
            favourite = favourite,
            onSuccess = {
                view?.removeFavourite(favourite)
            },
            onError = {
                view?.showNetworkErrorMessage()
            }
        )
    }

    fun removeStartRecentAddress(address: Address) {
        // Removes every entry with the same addressId from the persisted list, then maps and shows
        // the rest. The in-memory list is left as it is.
        val startRecentAddresses = UserSettingsPref.startRecentAddresses.filter {
            it.address.addressId != address.addressId
        }
        UserSettingsPref.startRecentAddresses = startRecentAddresses
        val startRecentAddressesAddress = startRecentAddresses.map { it.address }
        addressInteractor.mapAddresses(
            addresses = startRecentAddressesAddress,
            onSuccess = { mapAddresses ->
                view?.showStartRecentAddresses(
                    addresses = startRecentAddressesAddress,
                    mapAddresses = mapAddresses
                )
            },
            onError = {
                view?.showNetworkErrorMessage()
            }
        )
    }

    fun removeEndRecentAddress(address: Address) {
        // Same steps as removeStartRecentAddress, applied to the end list.
        val endRecentAddresses = UserSettingsPref.endRecentAddresses.filter {
            it.address.addressId != address.addressId
        }
        UserSettingsPref.endRecentAddresses = endRecentAddresses
        val endRecentAddressesAddress = endRecentAddresses.map { it.address }
        addressInteractor.mapAddresses(
            addresses = endRecentAddressesAddress,
            onSuccess = { mapAddresses ->
                view?.showEndRecentAddresses(
                    addresses = endRecentAddressesAddress,
                    mapAddresses = mapAddresses
                )
            },
            onError = {
                view?.showNetworkErrorMessage()
            }
        )
    }

    private fun invalidateOrders() {
        showOrders()
    }

    fun getAddressForSelectOnMap(city: String?, onResult: (Address?) -> Unit) {
        // For a city other than the current service, the interactor supplies an address for that
        // city's service and this returns early; an unknown name gives a null service. Otherwise
        // the route address in the active slot is returned, or null when the slot is past the end.
        val address = route.getOrNull(searchAddressPos)

        if (city != null) {
            val currentCity = TaxiServicePreference.getTaxiService()

            if (currentCity?.originalLocalName != city) {
                val cityTaxiService = cities.firstOrNull { it.originalLocalName == city }

                interactor.getAddressByService(
                    service = cityTaxiService,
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
        // Reported after each change to the route's length.
        view?.onSelectedAddressesCountChanged(route.size)
    }

    fun addFavourite(favourite: FavouriteAddress?) {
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
        // Applies the result of the multi-address screen. A null route leaves the current one in
        // place. When the returned route has one address, the map focuses on it and the method
        // returns at once, leaving lists, options, products and expiry untouched, with no
        // estimate.
        when {
            addresses != null -> {
                route.clear()
                route.addAll(addresses)
                showRoute(route)
                if (route.size == 1) {
                    view?.moveMapTo(route[0].location.toLatLng(), ADDRESS_ZOOM)
                    val isCurrentAddress = route[0] == UserSettingsPref.currentAddress
                    view?.showLocationButton(!isCurrentAddress)
                    return
                }
            }
        }
        // Each list is replaced in memory at once and shown after mapping.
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
                onError = {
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
                onError = {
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
                onError = {
                    view?.showNetworkErrorMessage()
                }
            )
        }
        // Options are applied through update on the existing object, and an explicitly passed
        // product then overrides the selection.
        optionRideData?.let {
            this.optionRideData.update(it)
        }
        product?.let {
            this.optionRideData.product = it
        }
        if (products != null) {
            this.products.clear()
            this.products.addAll(products)
            view?.updateProducts(products, delivery)
        }
        // The expiry is taken as given, and then prices are re-estimated.
        this.expiredFare = expiredFare
        estimate()
    }

    /**
     * Setup happens in initialize(orderId, notificationId); this no-argument override does
     * nothing.
     */
    override fun initialize() {
    }

    /**
     * Selects the first discounted product that is not unavailable, as if it had been swiped to;
     * when none is found, nothing happens.
     */
    fun activateDiscount() {
        val productIndex =
            products.indexOfFirst { it.discount.toInt() > 0 && !it.isUnavailable }
        if (productIndex == -1) return

        view?.activateDiscount(productIndex)
        onProductItemSwiped(products[productIndex])
    }

    fun onPromotionCodePaymentSelected(item: SelectPromotionCodeItem) {
        // AddCard asks the payment service for an add-card page and opens it. Payment drops the
        // per-order override, saves the chosen way through the item and re-prices. Other items are
        // ignored.
        when (item) {
            is SelectPromotionCodeItem.AddCard -> {
                disposables.add(
                    paymentService
                        .addPayment(PaymentRequest("", ""))
                        .compose(Rx2Utils.runFlowableInBackground())
                        .subscribe(
                            {
                                view?.openAddCard(it.url, it.paymentMethodId)
                            }, {
                                view?.showNetworkErrorMessage()
                            }
                        )
                )
            }
            is SelectPromotionCodeItem.Payment -> {
                selectPaymentMethodForCurrentOrder(null, null)
                item.savePaymentWay()
                view?.showPayment(getCurrentPaymentWay(), getCurrentPaymentMethod()?.mask)
                estimate()
            }
            else -> {}
        }
    }

    private fun getCurrentPaymentWay(): PaymentWay {
        // The per-order choice takes precedence over the saved one.
        return paymentWayForCurrentOrder ?: UserSettingsPref.getPaymentWay()
    }

    private fun getCurrentPaymentMethod(): PaymentMethod? {
        return paymentMethodForCurrentOrder ?: UserSettingsPref.getPaymentMethod()
    }

    fun onCardAdded() {
        // After a card is added, the payment choice list is offered again with the current
        // promotion-code items.
        safePost {
            val selectedPromotionCodePaymentItems = PromotionCodePreferences.getSelectedPromotionCodePaymentItems()
            view?.onChangePaymentMethodClicked(selectedPromotionCodePaymentItems)
        }
    }

    fun onPhoneNumberSet(phone: String) {
        // The phone is kept only when the service allows trips for another passenger and no
        // delivery is being built; the view gets it with that literal prefix removed. Otherwise
        // the phone is cleared and the option hidden.
        if (TaxiServicePreference.showTripForAnotherPassenger && delivery == null) {
            optionRideData.phoneNumber = phone
            view?.showAnotherPassengerGoing(false, phone.replace("+38", ""))
        } else {
            optionRideData.phoneNumber = null
            view?.hidePassengerGoing()
        }
    }

    fun selectPaymentMethodForCurrentOrder(
        paymentWay: PaymentWay?,
        paymentMethod: PaymentMethod?
    ) {
        // Clearing an existing override lets the automatic promotion code be chosen again.
        if (paymentWayForCurrentOrder != null && paymentWay == null) {
            PromotionCodePreferences.selectAutoPromotionCode()
        }

        paymentWayForCurrentOrder = paymentWay
        paymentMethodForCurrentOrder = paymentMethod

        // Re-prices when the passed way differs from the last effective one and new fare control
        // is on. The effective way is then recorded and shown.
        if (this.paymentWay != paymentWay && TaxiServicePreference.isNewFareControlEnabled) {
            estimate()
        }

        this.paymentWay = getCurrentPaymentWay()
        view?.showPayment(getCurrentPaymentWay(), getCurrentPaymentMethod()?.mask)
    }

    fun onAnimationLineShown() {
        // Counts the animated line as shown once per presenter; initialize reads the count.
        if (isAnimationLineHandled) {
            return
        }

        isAnimationLineHandled = true
        AnimStorage.animLineShownAnimaCount = AnimStorage.animLineShownAnimaCount + 1
    }

    fun openDelivery() {
        // Delivery starts from the current start address; without one, the view reports that the
        // start is missing.
        val start = route.getOrNull(0)
        if (start != null) {
            view?.openDelivery(start)
        } else {
            view?.showStartAddressNotSetError()
        }
    }

    fun onDeliverySelected(delivery: DeliveryInfo) {
        // delivery is set before getProducts runs, so the product list becomes the single delivery
        // product. The route becomes exactly its start and end, and prices are estimated for that
        // list.
        this.delivery = delivery
        optionRideData.receiver = Receiver(delivery.username, delivery.phoneNumber)
        route.clear()
        route.addAll(listOf(delivery.startAddress, delivery.endAddress))
        showRoute(route)
        products.clear()
        products.addAll(getProducts())
        estimate(products)
    }
}
