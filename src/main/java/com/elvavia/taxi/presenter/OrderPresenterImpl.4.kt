package com.elvavia.taxi.presenter

import android.util.Log
import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.PolyUtil
import com.elvavia.taxi.api.data.NotificationStorage
import com.elvavia.taxi.extension.safePostDelayed
import com.elvavia.taxi.features.address.interactor.AddressInteractor
import com.elvavia.taxi.features.chat.interactor.ChatInteractor
import com.elvavia.taxi.features.favourites.interactor.FavouritesInteractor
import com.elvavia.taxi.features.useraccount.interactor.UserAccountInteractor
import com.elvavia.taxi.interactor.OrderIteractorImpl
import com.elvavia.taxi.interactor.PerformanceOrderIteractorImpl
import com.elvavia.taxi.interactor.SurchargeInteractor
import com.elvavia.taxi.model.Address
import com.elvavia.taxi.model.DeliveryInfo
import com.elvavia.taxi.model.optionsride.OptionsRideData
import com.elvavia.taxi.model.order.FareStatus
import com.elvavia.taxi.model.order.Order
import com.elvavia.taxi.model.product.Product
import com.elvavia.taxi.ui.customview.TariffView
import com.elvavia.taxi.util.DestroyableHandlerSet
import com.elvavia.taxi.util.Logger
import com.elvavia.taxi.util.NearAddressProvider
import com.elvavia.taxi.util.PromotionCodePreferences
import com.elvavia.taxi.util.RecentComments
import com.elvavia.taxi.util.RunnableMethod
import com.elvavia.taxi.util.Rx2Utils
import com.elvavia.taxi.util.TaxiServicePreference
import com.elvavia.taxi.util.TokenPreference
import com.elvavia.taxi.util.UserSettingsPref
import io.reactivex.disposables.Disposable
import java.util.Date
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.TimeUnit

class OrderPresenterImpl : BasePresenter(), OrderIteractorImpl.OnListener {

    private val handlers = DestroyableHandlerSet()

    companion object {
        // Kept in the companion object, so it is shared by every presenter instance, and a
        // notification id already fetched is not fetched again after the screen is recreated.
        private var lastNotificationId = ""
    }
    private val userAccountInteractor = UserAccountInteractor()
    private val addressInteractor = AddressInteractor()
    private val favouritesInteractor = FavouritesInteractor()
    private val surchargeInteractor = SurchargeInteractor()
    private var chatInteractor = ChatInteractor()
    private val notificationStorage = NotificationStorage()

    private var view: View? = null
    private var optionRideData = OptionsRideData()
    private var delivery: DeliveryInfo? = null

    private val route = mutableListOf<Address>()
    private val zoomList = mutableListOf<LatLng>()
    private val products = mutableListOf<Product>()
    private var newFare: Int? = null
    private var getCabsTimer: Timer? = null
    private var lastGetCabs: Long = 0
    private var searchAddressPos = 0
    private var isIntercity = false
    private var isMyLocationClick = false
    private var isShowedIncreaseDemand = false
    private var notificationDisposable: Disposable? = null

    private var creatingOrder = false
    private var lastCreateOrderRequest: Long = 0
    private var updateFareTimer: Timer? = null
    private var expiredFare = 0L
    private var isGettingPrice = false
    private var isPinNearAddressSet = false
    private var afterGpsEnabled = false
    private var isResumed = false
    private var latestPausedTime = 0L
    private var moneyWillBackOnCardTimer: Timer? = null

    private lateinit var interactor: OrderIteractorImpl
    private lateinit var performanceInteractor: PerformanceOrderIteractorImpl

    private fun updateOverdraftView(overdraft: Int, wasShown: Boolean) {
        if (overdraft > 0) view?.showOverdraftView(overdraft, wasShown)
        else view?.hideOverdraftView()
    }

    private fun checkUserDataUpdates() {
        notificationStorage.unreadCount {
            if (it > 0) {
                // Unread notifications take precedence over new promotion codes.
                view?.showUnreadNotification(it, !isWhereAddress())
            } else if (PromotionCodePreferences.showPromotionCodes && PromotionCodePreferences.hasNewPromotionCodes) {
                view?.showUnreadPromotionCodes(true)
            } else {
                view?.hideNotification()
            }
        }
    }

    /**
     * A fresh non-empty id loads that notification. Otherwise the important notification is
     * checked, but only when there are no saved orders.
     */
    fun checkImportantNotification(notificationId: String?) {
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
                        // For example, if the check starts at t and the response arrives at t+500
                        // ms, it waits 1500 ms. If the response takes 3000 ms, the negative wait
                        // is clamped to 0.
                        handlers.add(
                            { view?.showImportantNotification(notification) },
                            RunnableMethod.PostDelayed(maxOf(wait, 0L))
                        )
                    }
                }
            }
        }
    }

    private var notificationId: String? = null

    private fun getNotification() {
        // Recorded before the request, so a failed load is not retried for the same id.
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
        isResumed = false
        latestPausedTime = System.currentTimeMillis()
    }

    override fun isExistLink(): Boolean {
        return view != null
    }

    override fun onDestroy() {
        interactor.unsubscribeAll()
        performanceInteractor.unsubscribeAll()
        addressInteractor.unbind()
        favouritesInteractor.unbind()
        surchargeInteractor.dispose()
        getCabsTimer?.cancel()
        updateFareTimer?.cancel()
        updateFareTimer?.cancel()
        view = null
        Rx2Utils.disposeIfNeeded(notificationDisposable)
        // Drops pending posts, including timer restarts, so nothing reaches the view after
        // destruction.
        handlers.removeCallbacks()
        moneyWillBackOnCardTimer?.cancel()
        chatInteractor.unbind()
        userAccountInteractor.unbind()
    }

    private val myAddresses = mutableListOf<Address>()
    override fun onMyAddress(address: Address) {
        // A my-location result only replaces the route when no destination is set, so a built
        // route is not overwritten.
        if (route.size < 2) {
            route.clear()
            route.add(address)
            updateSelectedAddressesCount()
            view?.moveMapTo(address.location.toLatLng(), 18)
            Log.d("TAG", address.toString())
            showRoute(route)
            checkNearestAddress()
        }
        isMyLocationClick = false
    }

    private fun checkNearestAddress() {
        // The isPinNearAddressSet flag is set on the first run and nothing here resets it. The
        // jump to the nearest saved address therefore happens once, one second after the location
        // arrives.
        safePostDelayed(1000L) {
            if (myAddresses.isNotEmpty() && route.isNotEmpty() && !isPinNearAddressSet) {
                isPinNearAddressSet = true
                val location = route.firstOrNull()?.location
                if (location != null) {
                    val address = NearAddressProvider.nearest(myAddresses, location.toLatLng())
                    if (address != null) {
                        view?.moveMapTo(address.location.toLatLng(), 18)
                    }
                }
            }
        }
    }

    override fun startGettingAddressForPin() {
        isGettingPrice = true
        view?.showGetLocationProgress(true)
    }

    override fun stopGettingAddress() {
        isGettingPrice = false
        view?.showGetLocationProgress(false)
    }

    /**
     * A price change keeps the original expiry; only a fresh estimate moves it.
     */
    override fun setOrderPrice(list: List<Product>, expiredFare: Long, changePrice: Boolean) {
        if (!changePrice) {
            this.expiredFare = expiredFare
        }
        showNewPrice(list)
        checkPayment()
        startUpdateFareTimer()
        // A fare picked before the prices arrived is applied once, then cleared.
        if (newFare != null) {
            onSelectNewPrice(newFare!!)
            newFare = null
        }
    }

    /**
     * Schedules a price refresh 30 s before the fare expires. With expiry 90 s away, the timer
     * fires at 60 s and reruns this method. The diff is then 30 s, which is not more than 30 s, so
     * it estimates. It does nothing without a destination, without an expiry, or while a pin
     * address is being resolved.
     */
    private fun startUpdateFareTimer() {
        updateFareTimer?.cancel()
        if (!isWhereAddress() || expiredFare == 0L || isGettingPrice) {
            return
        }
        val diff = expiredFare - System.currentTimeMillis()
        val ticks = TimeUnit.SECONDS.toMillis(30)
        if (diff > ticks) {
            updateFareTimer = Timer()
            updateFareTimer?.schedule(object : TimerTask() {
                override fun run() {
                    Log.d("Timer", "timer finish")
                    // TimerTask runs on the timer thread, so the restart is posted back through
                    // the handlers rather than run here.
                    handlers.add(this@OrderPresenterImpl::startUpdateFareTimer, RunnableMethod.Post)
                }
            }, Date(expiredFare - ticks))
        } else {
            estimate()
        }
    }

    private fun showNewPrice(productList: List<Product>) {
        // Throws if no product is selected or if the selected product is missing from the
        // response.
        val newPrice = productList.first { it.id == optionRideData.product!!.id }
        view?.updateProducts(productList, delivery)

        // Shown at most once per presenter.
        if (newPrice.isIncreasingDemand && !isShowedIncreaseDemand && isWhereAddress()) {
            view?.showIncreaseDemand(true)
            isShowedIncreaseDemand = true
        }

        if (TaxiServicePreference.isNewFareControlEnabled() && TokenPreference.getToken().isNotEmpty() && isWhereAddress()) {
            view?.showChangePriceView()
        }

        // Runs while optionRideData still holds the previous product.
        checkProductStatus(newPrice)

        optionRideData.product = newPrice

        // A single-product response outside intercity updates that entry in place and keeps the
        // other products. Any other response replaces the whole list.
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
        view?.showPromotionCodeDiscount(TariffView.Discount.None)
        view?.showGettingPriceProgress(true)
        // Needs a non-empty route; the last address is the destination.
        view?.showArriveTime(null, route[route.size - 1].location.toLatLng(), true, "")
    }

    override fun stopGettingPriceOrder() {
        view?.showGettingPriceProgress(false)
        view?.enableCreateButton(optionRideData.product?.status != FareStatus.UNAVAILABLE)
    }

    override fun onCreateOrder(orderObject: Order) {
        // After an order is placed, the selection falls back to the default product and the
        // receiver is dropped.
        optionRideData.product = TaxiServicePreference.getProducts()
            .firstOrNull {
                it.isDefault
            }
        if (orderObject.comment != null) {
            RecentComments.Default().addComment(orderObject.comment!!)
        }
        view?.openCarSearchScreen(orderObject, true)
        handlers.add(this::showMainState, RunnableMethod.PostDelayed(600L))
        optionRideData.receiver = null
    }

    fun confirmChangeCurrentCity() {
        TaxiServicePreference.saveLoadNearService(true)
        view?.reopenApp()
    }

    /**
     * Replaces the address at searchAddressPos if it exists, otherwise appends. Products load only
     * when the route grows from fewer than two addresses to exactly two.
     */
    fun setNewAddressInArray(dataAddress: Address) {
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
            view?.moveMapTo(dataAddress.location.toLatLng(), 18)
        } else if (oldCount < 2 && newCount == 2) loadProducts()
    }

    private fun estimate(products: List<Product> = getProducts(), changePrice: Boolean = false) {
        updateFareTimer?.cancel()
        interactor.getPriceOrder(route, optionRideData, getCurrentPaymentWay(), getCurrentPaymentMethod(), products, changePrice)
        lastGetCabs = 0L
        startGetGabsTimer()
    }

    /**
     * A destination is chosen once the route has at least two addresses.
     */
    private fun isWhereAddress(): Boolean {
        return route.size > 1
    }

    /*Сброс всех выбраных адресов в дефолтное состояние*/
    fun clearAllAddress() {
        route.clear()
        updateSelectedAddressesCount()
        showRoute(route)
        interactor.myAddress()
        UserSettingsPref.disableBonus()
    }

    override fun onResponseRoute(polylineOptions: String) {
        zoomList.clear()
        val decode = PolyUtil.decode(polylineOptions)
        view?.onShowRouteOnMapMove(decode!!)
        val addressesLatLng = route.map { it.location.toLatLng() }.toMutableList()
        // Holds the decoded route and the address points so the camera fits both.
        // onMyLocationButtonClick reuses it.
        zoomList.addAll(decode!!)
        zoomList.addAll(addressesLatLng)
        view?.moveMapTo(zoomList)
    }

    override fun differentCity() {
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
        // Both are reset so the user can retry creating the order straight away.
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
        if (route.size > 1) {
            // With no route line loaded yet, the camera fits only the addresses.
            if (zoomList.isEmpty()) {
                zoomList.addAll(route.map { it.location.toLatLng() })
            }
            view?.moveMapTo(zoomList)
        } else {
            // Consumed by onMyAddress and differentCity, so the change-city dialog appears only
            // after an explicit tap.
            isMyLocationClick = true
            interactor.myAddress()
        }
    }
}
