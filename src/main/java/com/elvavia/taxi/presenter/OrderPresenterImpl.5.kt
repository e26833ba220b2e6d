package com.elvavia.taxi.presenter

import com.elvavia.taxi.R
import com.elvavia.taxi.features.address.DisplayedMapAddress
import com.elvavia.taxi.features.address.interactor.AddressInteractor
import com.elvavia.taxi.interactor.OrderIteractorImpl
import com.elvavia.taxi.model.Address
import com.elvavia.taxi.model.DeliveryInfo
import com.elvavia.taxi.model.Location
import com.elvavia.taxi.model.city.TaxiService
import com.elvavia.taxi.model.optionsride.OptionsRideData
import com.elvavia.taxi.model.order.FareStatus
import com.elvavia.taxi.model.order.Receiver
import com.elvavia.taxi.model.payment.PaymentWay
import com.elvavia.taxi.model.product.Product
import com.elvavia.taxi.ui.customview.TariffView
import com.elvavia.taxi.util.ErrorMessage
import com.elvavia.taxi.util.PromotionCodePreferences
import com.elvavia.taxi.util.TokenPreference
import com.elvavia.taxi.util.UserSettingsPref

class OrderPresenterImpl : BasePresenter(), OrderIteractorImpl.OnListener {

    private lateinit var interactor: OrderIteractorImpl
    private lateinit var addressInteractor: AddressInteractor

    private val route = mutableListOf<Address>()
    private val myAddresses = mutableListOf<Address>()
    private val startRecentAddresses = mutableListOf<Address>()
    private val endRecentAddresses = mutableListOf<Address>()
    private val products = mutableListOf<Product>()

    private var afterGpsEnabled = false
    private var cityCenter: Location? = null
    private var creatingOrder = false
    private var delivery: DeliveryInfo? = null
    private var expiredFare = 0L
    private var isGettingPrice = false
    private var isIntercity = false
    private var lastCreateOrderRequest = 0L
    private var lastOpenGooglePayRequest = 0L
    private var selectedIntercity: TaxiService? = null
    private var optionRideData = OptionsRideData()
    var view: View? = null

    fun onGpsEnabled() {
        afterGpsEnabled = true
        interactor.myAddress()
        checkIntercity()
        checkDelivery()
    }

    fun showOverdraft(show: Boolean) {
        if (show) {
            view?.showOverdraftView(UserSettingsPref.overdraftAmount, false)
        } else {
            view?.showOverdraftView(0, false)
        }
    }

    private var isPromotionCodeVisible = false

    fun showPromotionCode(show: Boolean) {
        // Codes show only when requested, globally enabled and an order is possible. The view flag
        // is then true only if codes exist.
        isPromotionCodeVisible = show && PromotionCodePreferences.showPromotionCodes
        if (isPromotionCodeVisible && isPossibleCreateOrder()) {
            view?.showPromotionCode(PromotionCodePreferences.promotionCodes.isNotEmpty())
        } else {
            view?.showPromotionCode(false)
        }
    }

    override fun onCreatePreOrder() {
        showPromotionCode()
        view?.onOptionsCleared()
        showMainState()
        optionRideData.receiver = null
    }

    private fun showMainState() {
        clearAllAddress()
        clearOptions()
        view?.moveMapTo(cityCenter?.toLatLng(), 13)
        showOrders()
        view?.showProducts(getProducts())
        view?.showComment("")
    }

    private fun showOrders() {
        UserSettingsPref.orders.let { orders ->
            addressInteractor.mapOrders(
                orders,
                { mapAddresses ->
                    view?.showOrders(orders, mapAddresses)

                    orders.firstOrNull()?.let { order ->
                        val lastPoint = order.waypoints.last()
                        // If no mapped address matches, one is built from the waypoint name, or ""
                        // when the name is null.
                        val addresser = mapAddresses.firstOrNull { it.id == lastPoint.addresserId }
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
        optionRideData.time = 0L
        optionRideData.comment = ""
        view?.showComment("")
        view?.showPlanTime(0L)
    }

    fun setReceiverDetails(name: String?, phone: String) {
        optionRideData.receiver = Receiver(name, phone)
    }


    fun createOrder(checkAnotherOrder: Boolean = false) {
        val product = optionRideData.product ?: return
        if (!isWhereAddress()) return


        // An unavailable product still goes ahead if its discount is nonzero. toInt() truncates,
        // so a discount of 0.5 counts as zero.
        if (!product.isNotAvailable || product.discount.toInt() != 0) {

            if (TokenPreference.token.isEmpty()) {
                view?.openRegistrationScreen(true)
                return
            }

            if (checkAnotherOrder && UserSettingsPref.orders.isNotEmpty()) {
                view?.openCreateAnotherOrder()
                return
            }

            if (route[0].entrance.isNullOrEmpty()) {
                view?.openSelectEntranceScreen(route[0].addressType, true)
                return
            }

            // Double taps are ignored while an order is being created or within 3000 ms of the
            // last accepted attempt (tap at 10000, again at 12500: dropped; at 13100: accepted).
            // The stamp is set only after the registration, another-order and entrance redirects,
            // so those do not start the window.
            if (creatingOrder || System.currentTimeMillis() - lastCreateOrderRequest < 3000) {
                return
            }

            lastCreateOrderRequest = System.currentTimeMillis()


            val paymentWay = getCurrentPaymentWay()


            val firstDept = UserSettingsPref.fallbackDebts
            val hasFallbackDept = firstDept.fallbackDebtsAmount > 0
            val deptIsOnlyOne = (firstDept.fallbackDebts ?: listOf()).size == 1

            // Fallback debts take priority over the account overdraft. Exactly one debt opens its
            // own pay screen. Any other count opens the bottom sheet, including a null list, which
            // counts as empty.
            if (hasFallbackDept) {
                if (deptIsOnlyOne) {
                    firstDept.fallbackDebts?.firstOrNull()?.let { fallback ->
                        view?.openPayOverdraftScreen(fallback.id)
                    }
                } else {
                    showOverdraftBottomSheet()
                }
            } else {

                val userOverdraft = UserSettingsPref.userAccount.overdraftBalance
                if (userOverdraft > 0) {
                    // No specific debt id is passed here.
                    view?.openPayOverdraftScreen("")
                } else {
                    if (paymentWay == PaymentWay.GOOGLE_PAY) {
                        // Google Pay has its own 4000 ms window on top of the 3000 ms one. This
                        // path only opens the payment sheet and returns; createOrderInstantly
                        // skips every check made in createOrder.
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


    fun createOrderInstantly() {
        interactor.createOrder(
                route,
                optionRideData,
                getCurrentPaymentWay(),
                getCurrentPaymentMethod()
        )
    }

    override fun onInvalidPaymentType() {
        // An invalid payment type falls back to cash and stores that choice.
        UserSettingsPref.savePaymentWay(PaymentWay.CASH)
        view?.showPayment(PaymentWay.CASH, null)
        view?.showInvalidPaymentMessage()
    }

    private var searchAddressPos = 0
    fun onAddressExpandedByUser(isStartAddress: Boolean) {
        // 0 is the start address and 1 the destination.
        searchAddressPos = if (isStartAddress) 0 else 1
    }

    fun onWhereAddressClick(): Boolean {
        if (route.isEmpty()) {
            view?.showSelectFromAddress()
        } else {
            if (UserSettingsPref.fallbackDebts.fallbackDebtsAmount > 0 && UserSettingsPref.orders.isNotEmpty()) {
                view?.showErrorMessage(ErrorMessage(R.string.one_order_only_message))
                return false
            }
            searchAddressPos = 1
            return true
        }
        return false
    }

    fun onProductItemClick(product: Product) = product.run {
        // A second tap on the selected product opens its details. Switching to a product whose
        // icon is not "delivery" drops the receiver. Price and status are refreshed in both cases.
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
    }

    private fun checkProductPrice(product: Product) {
        if (isGettingPrice || product.isNotAvailable || product.status == FareStatus.UNAVAILABLE || product.fareValue == 0.0) {
            view?.hideProductPrice()
        } else {
            // The price shown adds the overdraft to the truncated fare: a fare of 120.9 with an
            // overdraft of 30 shows 150.
            val desiredPrice = product.fareAmount.toInt() + UserSettingsPref.overdraftAmount
            view?.showProductPrice(desiredPrice)
        }

        // Branch order matters. A positive overdraft or disabled promotion codes hide any badge
        // first. A product's own discount beats hints about other products, and intercity hides
        // only those hints.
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

    fun onProductItemSwiped(product: Product) {
        optionRideData.product = product
        checkPayment()
        checkProductPrice(product)
        checkProductStatus(product)

        // The bonus is fetched only when it is not loaded yet.
        if (product.productBonus == null) {
            interactor.getProductBonus(product)
        }
    }

    private fun checkProductStatus(product: Product) {
        view?.enableCreateButton(product.status != FareStatus.UNAVAILABLE)
        view?.showNotRecommendProductPopup(product.status == FareStatus.NOT_RECOMMEND && !isIntercity)
        view?.showUnavailableProductPopup(product.status == FareStatus.UNAVAILABLE && !isIntercity, product.name)
        if (product.status == FareStatus.UNAVAILABLE || product.status == FareStatus.NOT_RECOMMEND) {
            view?.showIncreaseDemand(false)
        }
    }

    fun onAddressClick(address: Address, position: Int) {
        searchAddressPos = position
        if (position == 0) {
            val city = address.cityName.takeIf { isIntercity }
            updateMyAddressesByCity(city)
            view?.openSearchAddressScreen(null, address, city)
        } else {
            // With three or more points the full addresses screen opens. The product must already
            // be chosen, or !! throws.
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
        if (route.isNotEmpty()) {
            view?.openSelectEntranceScreen(route[0].addressType, false)
        }
    }

    fun onAddAddressClick() {
        // A new address is appended at the end of the route.
        searchAddressPos = route.size
        // The city filter applies only to intercity orders. Otherwise takeIf yields null and
        // updateMyAddressesByCity does nothing.
        val city = route.lastOrNull()?.cityName.takeIf { isIntercity }
        updateMyAddressesByCity(city)
        view?.openSearchAddressScreen(route[0], null, city)
    }

    private val cities = mutableListOf<TaxiService>()


    private fun updateMyAddressesByCity(city: String?) {
        if (city == null) return
        val selectedCity = cities.find { it.originalLocalName == city }
        // Lists are emptied before reloading so addresses from another city are not shown. An
        // unmatched city name passes a null id.
        view?.showMyAddresses(listOf(), listOf())
        view?.showStartRecentAddresses(listOf(), listOf())
        view?.showEndRecentAddresses(listOf(), listOf())
        interactor.getMyAddresses(selectedCity?.id, true)
    }

    fun onMainAddressClickListener() {
        if (route.isNotEmpty()) {
            val point = route[0]
        }
        searchAddressPos = 0
    }

    fun onLeaveOrderClick() {
        // Leaving a delivery keeps only the first point and drops the delivery. It returns before
        // the selected-address count is updated.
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

        // Only trims when more than one point exists, keeping just the first.
        route.firstOrNull()?.takeIf { route.size > 1 }?.let {
            route.clear()
            route.add(it)
        }
        updateSelectedAddressesCount()
        showRoute(route)
        if (route.size == 1) {
            view?.moveMapTo(route[0].location.toLatLng(), 18)
            view?.showLocationButton(route[0] != UserSettingsPref.currentAddress)
        }
    }

    fun canLeaveOrder(): Boolean = route.size > 1

    fun onRemoveAddressClick(position: Int) {
        // With exactly two points, position is ignored and the destination is always removed. The
        // map then zooms to 18 on the remaining point.
        if (route.size == 2) {
            route.removeAt(1)
            updateSelectedAddressesCount()
            showRoute(route)
            if (route.size == 1) {
                view?.moveMapTo(route[0].location.toLatLng(), 18)
                view?.showLocationButton(route[0] != UserSettingsPref.currentAddress)
            }
        } else if (route.size > position && position >= 0) {
            route.removeAt(position)
            showRoute(route)
            updateSelectedAddressesCount()
        }

        // A price estimate needs at least two points. Otherwise the comment is cleared.
        if (route.size > 1) {
            estimate()
        } else {
            optionRideData.comment = ""
            view?.showComment("")
        }
    }

}
