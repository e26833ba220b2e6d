package com.elvavia.taxi.presenter

import com.google.android.gms.maps.model.LatLng
import com.elvavia.taxi.api.retrofit.service.PaymentService
import com.elvavia.taxi.extension.safePost
import com.elvavia.taxi.features.address.MapAddress
import com.elvavia.taxi.features.favourites.FavouriteAddress
import com.elvavia.taxi.interactor.OrderIteractorImpl
import com.elvavia.taxi.model.Address
import com.elvavia.taxi.model.AddressType
import com.elvavia.taxi.model.AppNotification
import com.elvavia.taxi.model.Cab
import com.elvavia.taxi.model.DeliveryInfo
import com.elvavia.taxi.model.Ride
import com.elvavia.taxi.model.city.TaxiService
import com.elvavia.taxi.model.optionsride.OptionsRideData
import com.elvavia.taxi.model.order.Order
import com.elvavia.taxi.model.payment.PaymentMethod
import com.elvavia.taxi.model.payment.PaymentRequest
import com.elvavia.taxi.model.payment.PaymentWay
import com.elvavia.taxi.model.product.Product
import com.elvavia.taxi.model.surcharge.PostPayment
import com.elvavia.taxi.ui.activity.promotioncodes.view.SelectPromotionCodeItem
import com.elvavia.taxi.ui.customview.TariffView
import com.elvavia.taxi.util.AnimStorage
import com.elvavia.taxi.util.ErrorMessage
import com.elvavia.taxi.util.PromotionCodePreferences
import com.elvavia.taxi.util.Rx2Utils
import com.elvavia.taxi.util.TaxiServicePreference
import com.elvavia.taxi.util.UserSettingsPref
import io.reactivex.disposables.CompositeDisposable

@Suppress("UNCHECKED_CAST")
class OrderPresenterImpl(
    private val paymentService: PaymentService,
    private val disposables: CompositeDisposable,
    private val route: MutableList<Address>,
    private val products: MutableList<Product>,
    private val myAddresses: List<Address>,
    private val startRecentAddresses: List<Address>,
    private val endRecentAddresses: List<Address>,
    private val cities: List<TaxiService>,
    private var optionRideData: OptionsRideData
) : BasePresenter(), OrderIteractorImpl.OnListener {
    /**
     * Every call goes through a safe call, so after the view is set to null, presenter callbacks
     * are silently ignored.
     */
    var view: View? = null
    /**
     * Last effective payment way, per-order or saved default. It is kept only to detect a change
     * in selectPaymentMethodForCurrentOrder.
     */
    private var paymentWay: PaymentWay? = null
    private var paymentWayForCurrentOrder: PaymentWay? = null
    private var delivery: DeliveryInfo? = null
    private var paymentMethodForCurrentOrder: PaymentMethod? = null
    private var isAnimationLineHandled = false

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
        fun showArriveTime(
            time: String,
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
        fun onGetLocation(location: android.location.Location?)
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
        fun showAnotherPassengerGoing(imNotGoing: Boolean, phone: String? = null)
        fun hidePassengerGoing()

        fun onChangePaymentMethodClicked(items: List<SelectPromotionCodeItem>)

        fun showPayment(paymentWay: PaymentWay?, mask: String?)

        fun openAddCard(url: String, paymentMethodId: String)
        fun openAddressesScreen(
            addresses: List<Address>,
            myAddresses: List<Address>,
            startRecentAddresses: List<Address>,
            endRecentAddresses: List<Address>,
            product: Product?,
            options: OptionsRideData,
            expiredFare: Long,
            city: TaxiService?
        )

        fun openWhereAreYouGoing()
        fun openSearchAddressScreen(from: Address, current: Address, city: String)
        fun openDelivery(address: Address)
        fun openIntercityAddress(city: String)
        fun setIntercityAddress(city: String)
        fun openSelectEntranceScreen(addressType: AddressType, createOrder: Boolean)
        fun showEntrance(route: List<Address>, mapAddresses: List<MapAddress>)
        fun hideSelectCityView()
        fun showUnreadNotification(count: Int, isMainState: Boolean)
        fun onUserLoggedIn(loggedIn: Boolean)
        fun showBurgerFab(showBurger: Boolean, showLogin: Boolean)
        fun showSelectCity(cities: List<TaxiService>)
        fun hideNotification()
        fun showAddress(
            route: List<Address>,
            mapAddressStart: MapAddress,
            mapAddressEnd: MapAddress,
            isIntercity: Boolean,
            isDelivery: Boolean
        )

        fun openEvaluateScreen(order: Order)
        fun onStartActivityOptionsRide(optionRideData: OptionsRideData)

        fun showChangeToCashDialog()

        fun showNotMoneyDialog(paymentType: PaymentWay)
        fun showChangePriceDialog(min: Int, value: Int, max: Int, increasingDemand: Boolean, discount: Int)
        fun openPlanRideScreen(costPreorder: Double, time: Long)
        fun openSelectPaymentScreen(amount: Double, paymentMethod: PaymentMethod, paymentType: PaymentWay)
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
        fun updateProducts(list: List<Product>, delivery: DeliveryInfo)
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

    override fun initialize() {
    }

    /**
     * This picks the first product that is available and whose discount, as an Int, is above zero.
     * With no such product, nothing is activated or estimated.
     */
    fun activateDiscount() {
        val productIndex =
            products.indexOfFirst { it.discount.toInt() > 0 && !it.isUnavailable }
        if (productIndex == -1) return

        view?.activateDiscount(productIndex)
        // The index comes from the same list, so the highlighted item and the swiped product
        // match.
        onProductItemSwiped(products[productIndex])
    }

    fun onPromotionCodePaymentSelected(item: SelectPromotionCodeItem) {
        when (item) {
            is SelectPromotionCodeItem.AddCard -> {
                // The subscription is held in disposables. Any failure of the request is reported
                // as a network error.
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
                // Clear the per-order choice first so that the preference written by
                // savePaymentWay becomes the effective way and method shown below.
                selectPaymentMethodForCurrentOrder(null, null)
                item.savePaymentWay()
                view?.showPayment(getCurrentPaymentWay(), getCurrentPaymentMethod()?.mask)
                estimate()
            }
        }
    }

    /**
     * A per-order choice overrides the saved user setting. This is null only when neither is set.
     */
    private fun getCurrentPaymentWay(): PaymentWay? {
        return paymentWayForCurrentOrder ?: UserSettingsPref.paymentWay
    }

    private fun getCurrentPaymentMethod(): PaymentMethod? {
        return paymentMethodForCurrentOrder ?: UserSettingsPref.paymentMethod
    }

    fun onCardAdded() {
        safePost {
            val selectedPromotionCodePaymentItems = PromotionCodePreferences.getSelectedPromotionCodePaymentItems()
            view?.onChangePaymentMethodClicked(selectedPromotionCodePaymentItems)
        }
    }

    fun onPhoneNumberSet(phone: String) {
        // The other-passenger phone is used only when the feature is on and the order is not a
        // delivery. Otherwise it is cleared so no stale number stays in the options.
        if (TaxiServicePreference.getShowTripForAnotherPassenger() && delivery == null) {
            optionRideData.phoneNumber = phone
            // Only the displayed text is stripped; the stored number keeps its prefix. replace
            // drops every occurrence, so "+380..." is shown as "0...".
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
        // Reselect the automatic promotion code only when a per-order payment way that was set is
        // being cleared. Setting one, or clearing when none was set, leaves the promotion code
        // alone.
        if (paymentWayForCurrentOrder != null && paymentWay == null) {
            PromotionCodePreferences.selectAutoPromotionCode()
        }

        paymentWayForCurrentOrder = paymentWay
        paymentMethodForCurrentOrder = paymentMethod

        // This compares the raw argument with the last effective way. Passing null therefore
        // re-estimates whenever a way had been recorded, even if the saved default is the same.
        if (this.paymentWay != paymentWay && TaxiServicePreference.isNewFareControlEnabled()) {
            estimate()
        }

        // This must follow the comparison above, because it overwrites the value that the
        // comparison reads.
        this.paymentWay = getCurrentPaymentWay()
        view?.showPayment(getCurrentPaymentWay(), getCurrentPaymentMethod()?.mask)
    }

    fun onAnimationLineShown() {
        // The guard makes the shared counter grow at most once per presenter instance, however
        // often the line is reported shown.
        if (isAnimationLineHandled) {
            return
        }

        isAnimationLineHandled = true
        AnimStorage.animLineShownAnimaCount = AnimStorage.animLineShownAnimaCount + 1
    }

    fun openDelivery() {
        // The first route entry is the start address. An empty route leads to the error instead of
        // opening delivery.
        val start = route.getOrNull(0)
        if (start != null) {
            view?.openDelivery(start)
        } else {
            view?.showStartAddressNotSetError()
        }
    }

    /**
     * After this call delivery stays non-null, which hides the other-passenger option in
     * onPhoneNumberSet.
     */
    fun onDeliverySelected(delivery: DeliveryInfo) {
        this.delivery = delivery
        // The route is replaced by exactly two stops, delivery start then end. Any intermediate
        // stops are dropped.
        route.clear()
        route.addAll(listOf(delivery.startAddress, delivery.endAddress))
        showRoute(route)
        // route and products are cleared and refilled in place rather than reassigned, so every
        // holder of these list instances sees the new contents.
        products.clear()
        products.addAll(getProducts())
        estimate(products)
    }

    companion object {
        /**
         * Lives in the companion object, so the value is shared by all presenter instances.
         */
        var lastNotificationId = ""
    }
}
