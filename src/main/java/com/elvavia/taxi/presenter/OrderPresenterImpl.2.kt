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

class OrderPresenterImpl(private var view: View?) : BasePresenter(),
    OrderIteractorImpl.OnListener {

    companion object {
        /**
         * Held in the companion object, so it is shared by every presenter instance.
         */
        private val shownPostOrderInfo = Buffer<String>()

        var lastNotificationId : String  = ""
    }

    private val addressInteractor: AddressInteractor = DefaultAddressInteractor()
    private val favouritesInteractor: FavouritesInteractor = CachedFavouritesInteractor()

    /**
     * Assigned in initialize; any use before that throws UninitializedPropertyAccessException.
     */
    private lateinit var interactor: OrderIteractorImpl
    private var performanceInteractor: PerformanceOrderIteractorImpl? = null

    private val paymentService: PaymentService = UniversalServices.createPaymentService()
    private val userAccountInteractor: UserAccountInteractor = DefaultUserAccountInteractor()
    private val surchargeInteractor: SurchargeInteractor = SurchargeInteractor()

    private var optionRideData = OptionsRideData()
    private var chatInteractor: ChatInteractor = DefaultChatInteractor()

    private val cs = CompositeDisposable()

    val zoomList: MutableList<LatLng> = ArrayList()

    // route points
    private val route: MutableList<Address> = ArrayList()
    private val products: MutableList<Product> = ArrayList()

    private var paymentMethodForCurrentOrder: PaymentMethod? = null
    private var paymentWayForCurrentOrder: PaymentWay? = null
    private var paymentWay: PaymentWay? = getCurrentPaymentWay()

    private var cameraPosition: LatLng? = null
    var cityCenter: Location? = null

    private val notificationStorage = NotificationStorage.getInstance()

    private var notificationDisposable: Disposable? = null

    private var afterGpsEnabled = false
    internal val handlers = DestroyableHandlerSet()

    private var updateFareTimer: Timer? = null
    private var getCabsTimer: Timer? = null
    private var moneyWillBackOnCardTimer: Timer? = null

    private var lastGetCabs: Long = 0

    private var lastCreateOrderRequest: Long = 0

    private var lastOpenGooglePayRequest: Long = 0

    private var isOpenEvaluateScreen = false

    private val myAddresses: MutableList<Address> = ArrayList()

    private val startRecentAddresses: MutableList<Address> = ArrayList()
    private val endRecentAddresses: MutableList<Address> = ArrayList()

    private var delivery: DeliveryInfo? = null

    private var isPromotionCodeVisible = true

    //позиция удаляемого поля поиска адреса
    private var searchAddressPos = 0

    private var isIntercity = false
    private val orderService = UniversalServices.createRetrofitService(OrderService::class.java)

    private var selectedIntercity: TaxiService? = null

    private var isIntercityAddressesLoad = false

    private var isUpdateFare = false

    private var isResumed = false

    private var expiredFare: Long = 0

    //флаг для проверки что поставили пин
    private var preventedFirstPinAddress = false

    private var notificationId: String? = null

    private var isAnimationLineHandled = false

    private var isGettingPrice = false

    private var isMyLocationClick = false

    private var isPinNearAddressSet = false

    private var isShowedIncreaseDemand = false

    private var creatingOrder = false

    private var newFare: Int? = null

    private val cities: MutableList<TaxiService> = ArrayList()

    /**
     * Read once when the presenter is created.
     */
    private var latestPromotionCode: PromotionCode? = PromotionCodePreferences.getSelectedPromotionCode()

    /**
     * Evaluated once on first access; later changes to the stored intercity product are not seen.
     */
    private val showIntercityProperty: Boolean by lazy {
        TaxiServicePreference.getIntercityProduct() != null
    }

    private var latestPausedTime = System.currentTimeMillis()

    /**
     * True only when the stored order count equals the limit exactly; a count above the limit also
     * reads false.
     */
    val isMaxOrders: Boolean
        get() = UserSettingsPref.getOrders().size == TaxiServicePreference.getMaxOrders()
    
    fun initialize(orderId: String?, notificationId: String?) {
        interactor = OrderIteractorImpl(this)
        performanceInteractor = PerformanceOrderIteractorImpl(PerformanceOrderIteractorImpl.EmptyOnListener)

        loadProducts()
        // Throws if no taxi service is stored, so a city must be chosen before initialize.
        cityCenter = TaxiServicePreference.getTaxiService()!!.city.location
        interactor.myAddress()

        checkOrderId(orderId)
        checkImportantNotification(notificationId)

        subscribePromotionCodes()

        invalidateSelectedCity()

        showLiveActivity()

        // Errors are ignored here, unlike the promotion code list, which shows a network error.
        PromotionCodePreferences.getHasNewPromotionCodesSubject()
            .compose(Rx2Utils.runInBackground())
            .subscribe({ hasNewPromotionCodes ->
                view?.showUnreadPromotionCodes(hasNewPromotionCodes)
            }, {})
            .apply { cs.add(this) }

        // Counts 0 to 2 call hideAnimatedLine(true); from 3 on it is called with false.
        if (AnimStorage.animLineShownAnimaCount < 3) {
            view?.hideAnimatedLine(true)
        } else {
            view?.hideAnimatedLine(false)
        }
    }

    private fun showLiveActivity() {
        // Refreshes the live activity for every stored order, whatever its status.
        UserSettingsPref.getOrders().forEach { order ->
            LiveActivityProvider.update(order = order)
        }
    }

    private fun invalidateSelectedCity() {
        val lastTimeSelected = UserSettingsPref.getLatestTimeServiceSelected()
        // More than 24 hours since the last city selection re-applies the stored city, but only
        // for a logged-in user, meaning a non-empty phone.
        if (System.currentTimeMillis() - lastTimeSelected > TimeUnit.HOURS.toMillis(24)) {
            val isLogin = UserSettingsPref.getPhone().isNotEmpty()

            if (isLogin) {
                // No stored taxi service leaves the selection as it is.
                val taxi = TaxiServicePreference.getTaxiService() ?: return
                onCitySelected(taxi, false)
            }
        }
    }

    private fun subscribePromotionCodes() {
        // Kept in cs so it can be disposed together with the other subscriptions.
        PromotionCodePreferences.getPromotionCodesSubject().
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
        if (orderId != null) {
            val order = UserSettingsPref.getOrder(orderId)
            // A missing, canceled or completed order is not opened.
            if (order != null && order.status != Status.CANCELED && order.status != Status.COMPLETED) {
                onOrderClick(order)
            }
            if (notificationId != null && notificationId!!.isNotEmpty()) {
            }
        }
    }

    //открываем заказ, если он единственный в списке
    fun openCurrentOrder() {
        val list = UserSettingsPref.getOrders()
        // Opens nothing when there are no stored orders or more than one.
        if (list.size == 1) {
            checkOrderId(list.first().id)
        }
    }

    private fun loadPayments() {
        // Payments are not checked when no phone is stored.
        if (UserSettingsPref.getPhone().isEmpty()) {
            return
        }
        //проверка платежей
        surchargeInteractor.getAllPayments({
            // Only the first outstanding payment is opened; an empty list or an error shows
            // nothing.
            if (it.isNotEmpty()) {
                view?.openSurcharge(it.first())
            }
        }, {

        })
    }

    private fun loadProducts() {
        val products = getProducts()
        view?.showProducts(products)
    }

    private fun getProducts(): List<Product> {
        // Delivery takes precedence over intercity; each mode offers at most one product and
        // returns an empty list when that product is not stored.
        if (delivery != null) {
            val products = TaxiServicePreference.getProducts().firstOrNull { it.type == "delivery" }
            return if (products != null) {
                optionRideData.product = products
                products.isSelected = products.isDefault
                listOf(products)
            } else {
                emptyList()
            }
        } else if (isIntercity) {
            val intercityProduct = TaxiServicePreference.getIntercityProduct()
            return if (intercityProduct != null) {
                optionRideData.product = intercityProduct
                intercityProduct.isSelected = intercityProduct.isDefault
                listOf(intercityProduct)
            } else {
                emptyList()
            }
        }

        val allProducts = TaxiServicePreference.getProducts()

        if (optionRideData.product == null) {
            // Requires at least one product marked default; with none, first throws
            // NoSuchElementException.
            optionRideData.product = allProducts.first { it.isDefault }
        } else {
            // Default FareValue
            optionRideData.product?.addedFareValue = 0.0
        }

        for (product in allProducts) {
            // Exactly the product whose id matches the chosen one is marked selected; every other
            // product is cleared.
            product.isSelected = product.id == optionRideData.product?.id
        }

        return allProducts
    }

    fun getAddressForPin(latLng: LatLng) {
        if (isWhereAddress()) {
            return
        }

        //Перша позиція піна не запускає пошук адреси
        if (!preventedFirstPinAddress) {
            preventedFirstPinAddress = true
        } else {
            startGettingAddressForPin()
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

    private fun addStartAddress(cityData: CityData,latLng: LatLng) {

        // An empty lookup result still yields a start point, a PLACE at the raw pin coordinates
        // under the generic starting-point label.
        val startAddress2 = if (cityData.data.isEmpty()) {
            Address(
                main_text = App.instance.getString(R.string.starting_point),
                location = StreetLocation(latLng.latitude, latLng.longitude),
                type = AddressType.PLACE
            )
        } else {
            val foundAddress = cityData.data[0]
            val previousStart = route.getOrNull(0)
            // The first result keeps the entrance of the previous start point; with no previous
            // start the entrance number falls back to 0.
            foundAddress.entrance = previousStart?.entrance
            foundAddress.entranceNumber = previousStart?.entranceNumber ?: 0
            foundAddress
        }

        // The whole route is replaced by this single start point, so any destinations chosen
        // before the pin moved are dropped.
        route.clear()
        route.add(startAddress2)

        updateSelectedAddressesCount()
        showRoute(route)
    }

}
