package com.elvavia.taxi.presenter

import com.elvavia.taxi.R
import com.elvavia.taxi.features.address.MapAddress
import com.elvavia.taxi.features.address.interactor.AddressInteractor
import com.elvavia.taxi.features.chat.interactor.ChatInteractor
import com.elvavia.taxi.features.favourites.FavouriteAddress
import com.elvavia.taxi.features.favourites.interactor.FavouritesInteractor
import com.elvavia.taxi.features.useraccount.interactor.UserAccountInteractor
import com.elvavia.taxi.features.useraccount.model.PromotionCode
import com.elvavia.taxi.interactor.OrderIteractorImpl
import com.elvavia.taxi.model.Address
import com.elvavia.taxi.model.DeliveryInfo
import com.elvavia.taxi.model.FallbackDebtsWithRequestResponse
import com.elvavia.taxi.model.city.TaxiService
import com.elvavia.taxi.model.optionsride.OptionsRideData
import com.elvavia.taxi.model.payment.PaymentMethod
import com.elvavia.taxi.model.payment.PaymentWay
import com.elvavia.taxi.model.product.Product
import com.elvavia.taxi.util.PaymentHelper
import com.elvavia.taxi.util.PromotionCodePreferences
import com.elvavia.taxi.util.TaxiServicePreference
import com.elvavia.taxi.util.TokenPreference
import com.elvavia.taxi.util.UserSettingsPref
import com.elvavia.taxi.util.notifications.liveactivity.LiveActivityProvider
import io.reactivex.disposables.CompositeDisposable
import java.util.concurrent.TimeUnit

class OrderPresenterImpl : BasePresenter(), OrderIteractorImpl.OnListener {

    interface View {
        fun openRegistrationScreen(isLogin: Boolean)

        fun showBurgerFab(show: Boolean,drawerEnabled: Boolean)
        fun showAddress(address: List<Address>, start: MapAddress?, dest: MapAddress?, isIntercity: Boolean, isDelivery: Boolean)

        fun showIntercity(isIntercity: Boolean)
        fun disableOrderButton(show: Boolean)

        fun setPaymentMethod(method: PaymentMethod?)
        fun setRatingPrice(price: Int)
        fun setTripAmount(amount: Int)

        fun setUserBonus(amount: Int)
        fun setDebtOfAccount(amount: Int)
        fun setFallbackDebtsWithRequest(debtsWithRequest: FallbackDebtsWithRequestResponse)
        fun setPaymentAccountAmount(amount: Int)
        fun setOptionRideLayout(optionRideData: OptionsRideData?)
        fun showNetworkErrorMessage()
        fun showAddressError(error: AddressError)
        fun showAddresses(start: List<MapAddress>?, destination: List<MapAddress>?)
        fun showRides(start: List<MapAddress>?, destination: List<MapAddress>?)
        fun showMyAddresses(startMyAddresses: List<MapAddress>?, destinationMyAddresses: List<MapAddress>?)
        fun showStartRecentAddresses(start: List<MapAddress>?, destination: List<MapAddress>?)
        fun showEndRecentAddresses(start: List<MapAddress>?, destination: List<MapAddress>?)
        fun toggleSwipeAddRideButton(show: Boolean)
        fun showAddRideButton()
        fun showPassengerGoing()
        fun showAnotherPassengerGoing(animate: Boolean, phoneNumber: String? = null)
        fun hidePassengerGoing()
        fun hideAddRideButton()
        fun resetFields(movingOn: Boolean)
        fun showCollapsedMessage()
        fun hideCollapsedMessage()
        fun setCollapsedMessage(message: Int)
        fun showPromotionCode(show: Boolean)
        fun showPromotionCode(promotionCode: PromotionCode)
        fun canChooseFavouriteDestination(address: FavouriteAddress?)
        fun setFavourites(start: List<MapAddress>?, destination: List<MapAddress>?)
        fun showChangeToCashDialog()
        fun onUserLoggedIn(show: Boolean)
        fun destinationAddAddress(date: String)
        fun showProducts(products: List<Product>, updatePaymentMethod: Boolean = false, rebuildProductsList: Boolean = true)
        fun updateSelectedProduct()
        fun showRouteListDialog(addresses: MutableList<MapAddress>)
        fun showLargeRouteListDialog()
        fun openWhereAreYouGoing()
        fun showPayment(paymentWay: PaymentWay?, mask: String?)
        fun showCommentNotification(text: String)
        fun restartApp()

        fun showDelivery(isDelivery: Boolean)
        fun hideDeliveryDescription()
        fun showOverdraftBalance(balance: Int, isShowBottomSheet: Boolean)
        fun showOverdraftBottomSheet()

        var foundedStartAddresses: List<MapAddress>
        var foundedDestAddresses: List<MapAddress>
        var foundedRides: List<MapAddress>
        var myStartAddresses: List<MapAddress>
        var myDestAddresses: List<MapAddress>
    }

    var view: View? = null
    private lateinit var interactor: OrderIteractorImpl
    private lateinit var addressInteractor: AddressInteractor
    private lateinit var favouritesInteractor: FavouritesInteractor
    private lateinit var userAccountInteractor: UserAccountInteractor
    private lateinit var optionRideData: OptionsRideData
    private lateinit var chatInteractor: ChatInteractor
    private val disposables = CompositeDisposable()

    private val route: List<Address> = mutableListOf()
    private val products: List<Product> = mutableListOf()
    private var paymentWay: PaymentWay? = null

    private var delivery: DeliveryInfo? = null
    private var selectedIntercity: TaxiService? = null
    private var isIntercity = false

    private var isResumed = false
    private var isPromotionCodeVisible = false
    private var latestPromotionCode: PromotionCode? = null

    private var latestPausedTime: Long = 0

    private fun showRoute(route: List<Address>) {
        if (route.isEmpty()) {
            selectPaymentMethodForCurrentOrder(null, null)
            view?.showAddress(emptyList(), null, null, false, delivery != null)
            view?.hidePassengerGoing()
        } else if (route.size == 1) {
            // A single point cannot be a trip, so the intercity choice, selected product and
            // other-passenger phone are cleared.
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
            // Only the first and last points are mapped to map addresses; intermediate stops reach
            // the view only through the full route list.
            addressInteractor.mapAddresses(listOf(route.first(), route.last()),
                { mapAddress ->
                    view?.showAddress(route, mapAddress.first(), mapAddress.last(), isIntercity, delivery != null)
                    view?.showPayment(getCurrentPaymentWay(), getCurrentPaymentMethod()?.mask)

                    optionRideData.phoneNumber = null
                    // Riding for another passenger is not offered for delivery orders.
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


    override fun resume() {
        isResumed = true

        // Own location is requested only while no route point is set.
        if (route.isEmpty()) {
            interactor.myAddress()
        }

        interactor.loadOrders()

        val selectedPromotionCode = PromotionCodePreferences.selectedPromotionCode
        // Counts as changed only when a code was recorded on an earlier resume, so the first
        // resume never triggers an estimate from this flag; a recorded code later cleared to null
        // does.
        val isPromotionCodeChanged = latestPromotionCode != null && latestPromotionCode != selectedPromotionCode
        latestPromotionCode = selectedPromotionCode

        val newWay = getCurrentPaymentWay()
        // Because && binds tighter than ||, this re-estimates when the payment way changed while
        // new fare control is on, or when the promotion code changed whatever the fare-control
        // setting.
        if (paymentWay != newWay && TaxiServicePreference.isNewFareControlEnabled || isPromotionCodeChanged) {
            estimate()
        }
        // Stored only after the comparison above, so the next resume compares against the way seen
        // now.
        paymentWay = newWay

        view?.showPayment(newWay, getCurrentPaymentMethod()?.mask)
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

        // Rides are loaded for the first route point only.
        route.getOrNull(0)?.let { loadRides(it) }

        // Login state is taken from a non-empty token only.
        val isUserLoggedIn = TokenPreference.token.isNotEmpty()
        view?.onUserLoggedIn(isUserLoggedIn)
        loadPayments()

        view?.setCollapsedMessage(if (isUserLoggedIn) R.string.there_are_no_trips else R.string.log_in_your_account_to_create_trip)
        // When logged out every address list is emptied before the registration screen opens, so
        // no earlier user's data stays visible.
        if (!isUserLoggedIn) {
            view?.showCollapsedMessage()
            view?.showMyAddresses(emptyList(), emptyList())
            view?.showStartRecentAddresses(emptyList(), emptyList())
            view?.showEndRecentAddresses(emptyList(), emptyList())
            view?.showRides(emptyList(), emptyList())
            view?.setFavourites(emptyList(), emptyList())
            view?.openRegistrationScreen(isLogin = false)
        }

        onPromotionCodeDismissed()

        val promotionCodes = PromotionCodePreferences.promotionCodes
        // The code list is read before the request, so the callback uses the snapshot taken at
        // resume. On failure the promotion code is hidden.
        userAccountInteractor.getUserAccount(
            { _, _ ->
                showPromotionCode(promotionCodes.isNotEmpty())
            },
            {
                showPromotionCode(false)
                view?.showNetworkErrorMessage()
            }
        )

        val orders = UserSettingsPref.orders
        // Live activities are refreshed for every stored order on each resume.
        orders.forEach {
            LiveActivityProvider.update(it)
        }

        // After a long pause with a built route the app is restarted
        if (System.currentTimeMillis() - latestPausedTime >= TimeUnit.HOURS.toMillis(2) && route.size >= 2) {
            // While latestPausedTime is still 0 the time check always passes, so only the route
            // size of two or more decides the restart.
            view?.restartApp()
        }
    }

    private fun onPromotionCodeDismissed() {
        with(PromotionCodePreferences.selectedPromotionCode) {
            // Products still carry a discount although no code is selected, so prices are
            // re-estimated to drop it.
            if (this == null && products.any { it.discount > .0 }) {
                estimate()
            }
        }
        chatInteractor.invalidateChatUpdates()
        checkIntercity()
        checkDelivery()
    }

    fun checkIntercity() {
        // Intercity and delivery entries are hidden once the order limit is reached.
        view?.showIntercity(getShowIntercityProperty() && !isMaxOrders())
    }

    fun checkDelivery() {
        view?.showDelivery(TaxiServicePreference.showDelivery && !isMaxOrders())
    }

    private fun showPromotionCode() {
        if (PromotionCodePreferences.showPromotionCodes
            && isPromotionCodeVisible
            && isPossibleCreateOrder()
        ) {
            // Shown only when codes are enabled, visible, an order can be created and at least one
            // code exists.
            view?.showPromotionCode(PromotionCodePreferences.promotionCodes.isNotEmpty())
        } else {
            view?.showPromotionCode(false)
        }
    }

    fun onCollapsedMessageClicked() {
        if (isUserLoggedIn()) {
            view?.openWhereAreYouGoing()
        } else {
            view?.openRegistrationScreen(isLogin = false)
        }
    }

    private fun loadFavourites() {
        if (!TaxiServicePreference.showFavourites) {
            return
        }

        favouritesInteractor.getAll({ favourites ->
            addressInteractor.mapFavourites(
                favourites,
                { mapAddresses ->
                    view?.setFavourites(mapAddresses, mapAddresses)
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
        // Fewer than two points means an empty or single-point route. With a full route both the
        // fab and the drawer are off; otherwise login state picks one of them.
        val isOneAddress = route.size < 2
        val isUserLoggedIn = isUserLoggedIn()

        view?.showBurgerFab(
            show = isOneAddress && isUserLoggedIn,
            drawerEnabled = isOneAddress && !isUserLoggedIn
        )
    }

    private fun checkPayment() {
        // Bonus payment falls back to cash when the fare exceeds the bonus balance, e.g. fare 150
        // with bonus 100 switches to cash.
        if (getCurrentPaymentWay() == PaymentWay.BONUS
            && optionRideData.product!!.fareAmount > UserSettingsPref.bonus
        ) {
            UserSettingsPref.disableBonus()
            view?.showChangeToCashDialog()
            view?.showPayment(PaymentWay.CASH, null)

            // The fare is re-estimated for the cash way only when new fare control is on.
            if (TaxiServicePreference.isNewFareControlEnabled) estimate()
        }
    }

    private fun loadBalanceOfAccount() {
        // The cached overdraft is shown at once, before the fresh value arrives.
        updateOverdraftView(UserSettingsPref.overdraftAmount, true)
        // Added to disposables so the subscription is released together with the presenter's other
        // streams.
        disposables.add(PaymentHelper.receiveOverdraftBalance { overdraft, isChanged ->
            updateOverdraftView(overdraft, !isChanged)
            // The bottom sheet opens only when the received balance changed and is above zero.
            if (isChanged && overdraft > 0) {
                showOverdraftBottomSheet()
            }
        })
    }

}
