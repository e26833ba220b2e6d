/*
 * Runs the car-search screen for one order. It loads the order from saved settings, fills a
 * passive View with route, addresses, price, payment and tariff, and reacts to
 * CarSearchInteractorImpl through the OnListener callbacks and to CarSearchStatusTimer through
 * Callback. A found driver arrives through an Rx observable; while a driver is shown the status
 * timer is stopped, a Timer hides the driver at its validTill, and a 30-second skipped timer then
 * restarts the status timer. initialize must run before resume or pause, and onDestroy cancels
 * every Timer, clears the Rx subscriptions and drops the view.
 */
package com.elvavia.taxi.presenter

import android.content.Intent
import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.wallet.PaymentData
import com.google.maps.android.PolyUtil
import com.elvavia.taxi.App
import com.elvavia.taxi.R
import com.elvavia.taxi.api.data.LocaleDao
import com.elvavia.taxi.api.retrofit.UniversalServices
import com.elvavia.taxi.api.retrofit.service.OrderService
import com.elvavia.taxi.extension.getErrorCode
import com.elvavia.taxi.extension.safePost
import com.elvavia.taxi.features.address.MapAddress
import com.elvavia.taxi.features.address.interactor.AddressInteractor
import com.elvavia.taxi.features.address.interactor.DefaultAddressInteractor
import com.elvavia.taxi.features.chat.interactor.CarSearchInteractor
import com.elvavia.taxi.features.chat.interactor.DefaultCarSearchInteractor
import com.elvavia.taxi.features.chat.model.FoundDriver
import com.elvavia.taxi.features.photo.interactor.DefaultPhotoInteractor
import com.elvavia.taxi.features.photo.interactor.PhotoInteractor
import com.elvavia.taxi.features.useraccount.model.PromotionPaymentMethod
import com.elvavia.taxi.interactor.CarSearchInteractorImpl
import com.elvavia.taxi.model.Cab
import com.elvavia.taxi.model.Status
import com.elvavia.taxi.model.order.Fare
import com.elvavia.taxi.model.order.Order
import com.elvavia.taxi.model.order.Receiver
import com.elvavia.taxi.model.order.WayPoint
import com.elvavia.taxi.model.payment.PaymentMethod
import com.elvavia.taxi.model.payment.PaymentWay
import com.elvavia.taxi.util.CarSearchStatusTimer
import com.elvavia.taxi.util.PaymentsUtil
import com.elvavia.taxi.util.PromotionCodePreferences
import com.elvavia.taxi.util.TaxiServicePreference
import com.elvavia.taxi.util.UserSettingsPref
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.util.Date
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.TimeUnit

/**
 * The view is nullable because onDestroy sets it to null, so every late Timer or Rx callback
 * reaches it through ?. and does nothing after destruction.
 */
class CarSearchPresenterImpl(
        private var view: View?
) : CarSearchInteractorImpl.OnListener, CarSearchStatusTimer.Callback {
    /**
     * Set only in initialize from the "extra_order" extra and stays empty until then, so driver
     * lookups and onGetOrder filtering depend on initialize having run.
     */
    var orderId: String = ""
        private set

    private val disposables: CompositeDisposable = CompositeDisposable()
    private var localeDao: LocaleDao = App.localeDao()
    /**
     * Starts true, so tryToInitSearchAnimView does nothing until the first resume clears it.
     */
    private var isActivityPaused = true
    /**
     * Assigned in initialize; calling resume, pause or any price method first throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var interactor: CarSearchInteractorImpl
    private val addressInteractor: AddressInteractor = DefaultAddressInteractor()
    private var getCabsTimer: Timer? = null
    /**
     * Receives this presenter as its Callback, so status changes come back through
     * onSearchStatusChanged.
     */
    internal val statusTimer = CarSearchStatusTimer(this)
    private val carSearchInteractor: CarSearchInteractor = DefaultCarSearchInteractor
    /**
     * Read from the "extra_new" extra and passed to statusTimer.start only on the first start from
     * setDataInView; the skipped-timer restart always passes false.
     */
    private var isNewOrder: Boolean = false

    /**
     * Last cab list from onGetCabs, kept so the map can show it again when a found driver expires.
     */
    private val allCabs: MutableList<Cab> = mutableListOf()
    /**
     * Non-null while a found driver is on screen; it blocks cab list updates in onGetCabs and
     * status timer restarts in resume and setDataInView.
     */
    private var foundCab: Cab? = null

    private var isSearchAnimViewInitialized: Boolean = false

    private var isSuggestViewShown: Boolean = false
    /**
     * Time of the last onGetCabs; startGetGabsTimer uses it to keep fetches at least 16 seconds
     * apart.
     */
    private var lastGetCabs: Long = 0L

    private var suggestViewTimer: Timer? = null
    private var suggestDialogTimer: Timer? = null

    private var driverFoundTimer: Timer? = null
    private var driverSkippedTimer: Timer? = null

    /**
     * True during the skipped-driver wait, so setDataInView does not start the status timer while
     * that wait is running.
     */
    internal var isDriverSkippedTimerStarted: Boolean = false
    /**
     * Mirrors whether the change-payment banner was last asked to show;
     * showChangePaymentSuggestion compares against it to skip repeated calls.
     */
    private var showChangePaymentSuggestion: Boolean = false

    private val photoInteractor: PhotoInteractor = DefaultPhotoInteractor()
    /**
     * Set to true by setDataInView and never reset, so that path starts the status timer at most
     * once per presenter.
     */
    private var startedStatusTimer: Boolean = false
    private val orderService = UniversalServices.createRetrofitService(OrderService::class.java)

    /**
     * Cached order, replaced by checkOrder, gotPrice and changePaymentType; most methods use
     * order!! and assume initialize found it.
     */
    private var order: Order? = null

    fun initialize(intent: Intent) {
        intent.getStringExtra("extra_order")?.let {
            orderId = it
            isNewOrder = intent.getBooleanExtra("extra_new", isNewOrder)
        } ?: throw RuntimeException("No extra_order")

        interactor = CarSearchInteractorImpl(this)
        // On the first call the cached order is null, so it comes from saved settings; on a later
        // call the cached order is kept.
        if (order == null) {
            order = UserSettingsPref.getOrder(orderId)
        }
        val currentOrder = order
        if (currentOrder == null) {
            view?.closeScreen()
            return
        }
        // checkOrder may close the screen or open another one, yet the steps below still run on
        // the cached order.
        checkOrder(currentOrder)
        getPoly()
        checkShowSuggest()
        val ordersCount = UserSettingsPref.getOrders().size
        // The button is shown while fewer than two orders are saved, e.g. one saved order gives
        // true and two give false.
        view?.showCreateNewOrderButton(ordersCount < 2)

        observeCurrentDriver()
        invalidateFoundDriver()
        showChangePayment()
        initChangePaymentTypeSuggestions()
    }

    /**
     * The control is shown only when the feature is enabled, the order is either not a preorder or
     * a preorder still in SEARCHING or CHANGE_CAR, and no promotion code applies. A CASH code
     * applies to cash orders, a CARD code to non-cash ones, and an ANY code to all. The second
     * argument is true when the order is not paid in cash.
     */
    private fun showChangePayment() {
        val cashPayment = order?.paymentType == PaymentWay.CASH
        val hasPromotion = PromotionCodePreferences.promotionCodes.any { code ->
            (code.paymentMethod === PromotionPaymentMethod.CASH && cashPayment)
                    || (code.paymentMethod === PromotionPaymentMethod.CARD && !cashPayment)
                    || (code.paymentMethod === PromotionPaymentMethod.ANY)
        }
        // True for every order that is not a preorder, and for a preorder only while SEARCHING or
        // CHANGE_CAR.
        val isPreorder = if (order?.isPreorder == true) {
            order?.status == Status.SEARCHING || order?.status == Status.CHANGE_CAR
        } else {
            true
        }
        view?.showChangePayment(TaxiServicePreference.carSearchChangePaymentEnabled &&
                isPreorder && !hasPromotion, !cashPayment)
    }

    /**
     * All four translations must succeed for the view to get any text, since zip fails as a whole
     * and the error branch ignores the failure.
     */
    private fun initChangePaymentTypeSuggestions() {
        val dao = App.localeDao()
        val disposable = Single
                .zip(
                        dao.translateAsync(TaxiServicePreference.carSearchChangePaymentSuggestionTitle),
                        dao.translateAsync(TaxiServicePreference.carSearchChangePaymentSuggestionBody),
                        dao.translateAsync(TaxiServicePreference.carSearchChangePaymentPopupTitle),
                        dao.translateAsync(TaxiServicePreference.carSearchChangePaymentPopupBody),
                        io.reactivex.functions.Function4 { s1: String, s2: String, s3: String, s4: String -> listOf(s1, s2, s3, s4) })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // The list order follows the zip arguments: suggestion title, suggestion body,
                    // popup title, popup body.
                    view?.initChangePaymentTypeSuggestions(it[0], it[1], it[2], it[3])
                }, {

                })
        disposables.add(disposable)
        checkChangePaymentSuggestion()
    }

    /**
     * Keeps the suggestion delay from being armed more than once per presenter, even though
     * checkChangePaymentSuggestion is called from several places.
     */
    private var changePaymentSuggestionTimerStarted = false

    /**
     * Uses the same promotion and preorder rules as showChangePayment, and also needs the
     * suggestion flag enabled and a non-cash payment. Once armed, after
     * carSearchChangePaymentSuggestionDelay minutes it checks the order's payment types on the
     * main thread and may show the banner.
     */
    private fun checkChangePaymentSuggestion() {
        val cashPayment = order?.paymentType == PaymentWay.CASH
        val hasPromotion = PromotionCodePreferences.promotionCodes.any { code ->
            (code.paymentMethod === PromotionPaymentMethod.CASH && cashPayment)
                    || (code.paymentMethod === PromotionPaymentMethod.CARD && !cashPayment)
                    || (code.paymentMethod === PromotionPaymentMethod.ANY)
        }
        val isPreorder = if (order?.isPreorder == true) {
            order?.status == Status.SEARCHING || order?.status == Status.CHANGE_CAR
        } else {
            true
        }

        if (!changePaymentSuggestionTimerStarted
                && TaxiServicePreference.carSearchChangePaymentEnabled
                && TaxiServicePreference.carSearchChangePaymentSuggestionEnabled
                && !cashPayment
                && !hasPromotion
                && isPreorder) {
            changePaymentSuggestionTimerStarted = true
            val disposable = Single.timer(TaxiServicePreference.carSearchChangePaymentSuggestionDelay, TimeUnit.MINUTES)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        // Read when the delay ends, not when it is armed, so a payment change made
                        // during the wait is taken into account.
                        val paymentType = order?.paymentType
                        val originalPaymentType = order?.originalPaymentType
                        // shown when both payment types are card-like or there is no original payment type
                        if ((paymentType?.isGooglePayOrCard() != true || originalPaymentType?.isGooglePayOrCard() != true)
                                && order?.originalPaymentType != null) {
                            return@subscribe
                        }

                        showChangePaymentSuggestion(true)
                    }, {

                    })
            disposables.add(disposable)
        }
    }

    /**
     * Restores a stored driver only while it is unexpired: foundCab is set from it and a copy is
     * handed back through updateCurrentDriver. An expired or missing driver leaves foundCab null.
     */
    private fun invalidateFoundDriver() {
        val currentDriver = carSearchInteractor.getCurrentDriver(orderId) ?: return
        if (!currentDriver.isExpired) {
            foundCab = currentDriver.toCab()
            carSearchInteractor.updateCurrentDriver(currentDriver.copy())
        }
    }

    /**
     * debounce keeps only the last driver of any burst that arrives within one second. Each driver
     * cancels the skipped wait, stops the status timer, shows the driver and only its cab, frames
     * the pickup point and the driver on the map, arms the expiry timer and loads the photo.
     */
    private fun observeCurrentDriver() {
        val disposable = carSearchInteractor.getCurrentDriverObservable(orderId)
                .debounce(1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ driver ->
                    driverSkippedTimer?.cancel()
                    statusTimer.stop()
                    view?.showFoundDriver(driver)
                    // Passes the banner state as it is now, so the expiry timer can show the
                    // banner again after the driver is hidden.
                    startDriverFoundTimer(driver.validTill, showChangePaymentSuggestion)
                    val cab = driver.toCab()
                    foundCab = cab
                    view?.showCabs(mutableListOf(cab))
                    // The bounds span the first waypoint and the driver's location, so order must
                    // already be loaded.
                    val points = LatLngBounds.builder()
                            .include(order!!.waypoints[0].toLatLng())
                            .include(driver.location.toLatLng())
                            .build()
                    view?.moveCameraToBounds(points)
                    // Hides the banner through the view directly, so the
                    // showChangePaymentSuggestion flag stays true.
                    if (!driver.isExpired && showChangePaymentSuggestion) {
                        view?.showChangePaymentSuggestion(false)
                    }
                    loadDriverPhoto(driver.uuid)
                }, {
                    // An error ends this subscription, and nothing here subscribes again.
                    view?.showNetworkErrorMessage()
                })
        disposables.add(disposable)
    }

    /**
     * If the photo fails to load, showDriverIcon gets null, so the view always receives exactly
     * one result per request.
     */
    private fun loadDriverPhoto(uuid: String) {
        val disposable = photoInteractor.getDriverSmallIcon(uuid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    view?.showDriverIcon(it)
                }, {
                    view?.showDriverIcon(null)
                })
        disposables.add(disposable)
    }

    /**
     * At fireAt it hides the driver, starts the 30-second skipped wait, clears foundCab, shows
     * allCabs again and moves the camera back to the start address; the banner is shown again only
     * if it was showing when the driver arrived.
     */
    private fun startDriverFoundTimer(showTill: Long, showSuggestion: Boolean) {
        // A validTill that has already passed fires the expiry at once.
        val fireAt = if (showTill <= System.currentTimeMillis()) {
            System.currentTimeMillis()
        } else {
            showTill
        }

        // Cancelling the previous Timer means each new driver replaces any pending expiry, so only
        // one expiry stays pending.
        driverFoundTimer?.cancel()
        driverFoundTimer = Timer()
        driverFoundTimer?.schedule(object : TimerTask() {
            override fun run() {
                // The TimerTask runs on the Timer's own thread, so the view work is handed to
                // safePost instead of running there.
                safePost {
                    view?.showFoundDriver(null)
                    startDriverSkippedTimer(30)
                    foundCab = null
                    view?.showCabs(allCabs)
                    view?.moveCameraToStartAddress()
                    if (showSuggestion) {
                        showChangePaymentSuggestion(true)
                    }
                }
            }
        }, Date(fireAt))
    }

    /**
     * Stops the status timer and starts it again with start(false) once durationSeconds have
     * passed; e.g. 30 gives now plus 30,000 ms. A second call cancels the first wait and starts
     * the count again.
     */
    internal fun startDriverSkippedTimer(durationSeconds: Int) {
        isDriverSkippedTimerStarted = true
        statusTimer.stop()
        driverSkippedTimer?.cancel()
        driverSkippedTimer = Timer()
        driverSkippedTimer?.schedule(object : TimerTask() {
            override fun run() {
                safePost {
                    isDriverSkippedTimerStarted = false
                    statusTimer.start(false)
                }
            }
        }, Date(System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(durationSeconds.toLong())))
    }

    /**
     * Does nothing for a preorder already in PROCESSING. The dialog timer needs
     * isShowingSuggestDialog to be exactly false, so a null value starts no dialog timer. Each
     * call cancels and re-arms the timers it starts, so the countdown begins again.
     */
    private fun checkShowSuggest() {
        if (order!!.isPreorder && order!!.status == Status.PROCESSING) return
        if (order?.isShowingSuggestDialog == false && TaxiServicePreference.isFareControlSuggestEnabled) {
            startSuggestDialogTimer()
        }
        if (!isSuggestViewShown && TaxiServicePreference.isFareAddValueSuggestEnabled) {
            startSuggestViewTimer()
        }
    }

    /**
     * The delay fareAddValueSuggestDelay is counted in seconds; isSuggestViewShown is set only
     * after the view is shown, so later checkShowSuggest calls stop re-arming this timer.
     */
    private fun startSuggestViewTimer() {
        suggestViewTimer?.cancel()
        suggestViewTimer = Timer().apply {
            schedule(object : TimerTask() {
                override fun run() {
                    Handler(Looper.getMainLooper()).post {
                        view?.showAddValueSuggestView(TaxiServicePreference.fareAddValueSuggestText)
                        isSuggestViewShown = true
                    }
                }
            }, Date(System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(TaxiServicePreference.fareAddValueSuggestDelay)))
        }
    }

    /**
     * The delay fareControlSuggestDelay is counted in minutes; when it fires, the suggested price
     * is computed and saveShowOrderSuggest records this orderId.
     */
    private fun startSuggestDialogTimer() {
        suggestDialogTimer?.cancel()
        suggestDialogTimer = Timer().apply {
            schedule(object : TimerTask() {
                override fun run() {
                    Handler(Looper.getMainLooper()).post {
                        getSuggestPrice()
                        UserSettingsPref.saveShowOrderSuggest(orderId)
                    }
                }
            }, Date(System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(TaxiServicePreference.fareControlSuggestDelay.toLong())))
        }
    }

    /**
     * Example: base 10, amount 153, percent 10 gives 15.3; 15 % 10 is 5, so 5 is added for 20.3,
     * and fullPrice is 153 + 20 = 173. The dialog shows 20 only if maxAmount exists, 173 is within
     * it, the card cap is not exceeded and the suggestion is positive.
     */
    private fun getSuggestPrice() {
        val base = TaxiServicePreference.fareControlBaseValue
        // A base of zero returns before the modulo below, which would otherwise divide by zero.
        if (base == 0) return
        val fare = order!!.fare
        var suggestPrice = (fare.amount * (TaxiServicePreference.fareControlSuggestPercent.toDouble() / 100))
        // Rounds the integer part up to the next multiple of base; a part that is already a
        // multiple, or a remainder of zero, adds nothing.
        suggestPrice += (suggestPrice.toInt() % base).takeIf { it != 0 }?.let { base - it } ?: 0
        val fullPrice = fare.amount + suggestPrice.toInt()

        // не предлагаем доплату, если итоговая сумма при оплате картой превышает допустимый максимум
        val cardPaymentMaxAmount = TaxiServicePreference.cardPaymentMaxRequestAmount
        // Applies only to card-like payment with a non-zero cap; a cap of 0 means no limit, and
        // the offer is dropped when fullPrice goes above the cap.
        val cardRequestMissed = order!!.paymentType.isGooglePayOrCard()
                && cardPaymentMaxAmount != 0 && !(fullPrice <= cardPaymentMaxAmount)

        // When the fare has no maxAmount, no dialog is shown.
        fare.maxAmount?.let {
            if (fullPrice <= it && !cardRequestMissed && suggestPrice > 0) {
                view?.showSuggestDialog(suggestPrice.toInt())
            }
        }
    }

    /**
     * The line runs from the first waypoint, through the decoded route points, to the last
     * waypoint; with one waypoint both ends are the same point. Empty waypoints would throw here.
     */
    private fun getPoly() {
        val poly = PolyUtil.decode(order!!.route.polyline)
        val polyline = mutableListOf<LatLng>()
        polyline.add(order!!.waypoints[0].toLatLng())
        polyline.addAll(poly)
        polyline.add(order!!.waypoints[order!!.waypoints.size - 1].toLatLng())
        view?.showPolyline(polyline)
    }

    /**
     * Called from initialize, onLoadOrder and onGetOrder. CANCELED closes the screen, while
     * COMPLETED and any status not listed open the performance screen. NO_CAR, CHANGE_CAR,
     * PROCESSING and SEARCHING go on to fill the view.
     */
    private fun checkOrder(data: Order?) {
        order = data
        if (data == null) {
            view?.closeScreen()
            return
        }
        // mask is null when no saved payment method matches paymentId, and showPayment then gets
        // null.
        val paymentName = UserSettingsPref.getPaymentsMethods()
                .firstOrNull { it.id == order!!.paymentId }?.mask

        view?.showPayment(order!!.paymentType, paymentName)

        when (order!!.status) {
            Status.CANCELED -> {
                view?.closeScreen()
                return
            }
            Status.COMPLETED -> {
                view?.openPerformanceOrderScreen(orderId)
                return
            }
            Status.NO_CAR, Status.CHANGE_CAR, Status.PROCESSING, Status.SEARCHING -> {
                // Nothing
            }
            else -> {
                view?.openPerformanceOrderScreen(orderId)
                return
            }
        }

        // A preorder that has moved to SEARCHING re-arms the suggestion timers, which
        // checkShowSuggest skipped while it was PROCESSING.
        if (order!!.isPreorder && order!!.status == Status.SEARCHING) {
            checkShowSuggest()
        }

        setDataInView()
    }

    /**
     * Waypoints are shown first with no addresses, then again with addresses once mapOrders
     * answers; a failed lookup leaves the bare waypoints and shows a network error.
     */
    private fun setDataInView() {
        val waypoints = order!!.waypoints
        view?.showWaypoints(waypoints, emptyList())

        addressInteractor.mapOrders(listOf(order!!), { mapAddresses ->
            view?.showWaypoints(waypoints, mapAddresses)
            view?.showAddresses(waypoints, mapAddresses)
        }, {
            view?.showNetworkErrorMessage()
        })

        view?.setReceiver(order?.receiver)

        // The shown price adds the account's overdraftBalance to the fare amount, e.g. amount 120
        // and balance 15 show 135 followed by the text_grn string.
        val price = order!!.fare.amount.toInt() + UserSettingsPref.userAccount.overdraftBalance
        view?.onTextChangePrice(price.toString() + " " + App.instance.getString(R.string.text_grn))
        view?.onPriceChanged(price)

        // replace removes every "+38" in the number, not only a leading one.
        val phoneNumber = order?.phoneNumber?.replace("+38", "")
        view?.setPhoneNumber(phoneNumber)

        // Only a positive fallback debt is passed to the view.
        val overdraft = UserSettingsPref.fallbackDebts.fallbackDebtsAmount
        if (overdraft > 0) {
            view?.setOverdraft(overdraft)
        }

        if (!order!!.comment.isNullOrEmpty()) {
            view?.showOrderCarSearchComment(order!!.comment!!)
        }

        showTariff()

        if (order!!.isPreorder && setOf(Status.SEARCHING, Status.CHANGE_CAR).contains(order!!.status)) {
            view?.showPreorderStartTime(order!!.assignedTZ)
        }

        // A processing preorder shows its info and starts no timer. Otherwise, with no driver, no
        // earlier start and no skipped wait, the status timer starts once; with a driver present
        // the flag is set without starting the timer, because a shown driver keeps it stopped.
        if (order!!.isPreorder && order!!.status == Status.PROCESSING) {
            view?.showPreorderInfo(order!!.assignedTZ, order?.sendingAtTZ ?: "")
        } else {
            if (foundCab == null && !startedStatusTimer && !isDriverSkippedTimerStarted) {
                showChangePayment()
                checkChangePaymentSuggestion()
                statusTimer.start(isNewOrder)
                startedStatusTimer = true
            } else if (foundCab != null) {
                showChangePayment()
                checkChangePaymentSuggestion()
                startedStatusTimer = true
            }
        }
    }

    /**
     * Prefers the localized name found through localeDao under locName and falls back to
     * displayName when locName is empty or has no entry.
     */
    private fun showTariff() {
        val locName = order!!.product.locName
        if (!locName.isNullOrEmpty()) {
            val tariffName = localeDao.get(locName)
            if (tariffName != null) {
                view?.showTariff(tariffName.value)
            } else {
                view?.showTariff(order!!.product.displayName)
            }
        } else {
            view?.showTariff(order!!.product.displayName)
        }
    }

    /*ActivityLifecycle*/

    fun resume() {
        // The status timer restarts only when no driver is shown. loadOrder delivers its result to
        // onLoadOrder, which runs checkOrder again.
        if (foundCab == null) {
            statusTimer.restart()
        }
        isActivityPaused = false
        interactor.loadOrder(orderId)
    }

    override fun onLoadOrder(data: Order) {
        checkOrder(data)
    }

    /**
     * Only the status timer and the interactor's subscriptions stop here; the Rx disposables and
     * the other Timers keep running until onDestroy.
     */
    fun pause() {
        statusTimer.stop()
        isActivityPaused = true
        interactor.unsubscribeAll()
    }

    /**
     * clear disposes every subscription but keeps the container usable; with view set to null, any
     * callback still running afterwards does nothing.
     */
    fun onDestroy() {
        getCabsTimer?.cancel()
        driverFoundTimer?.cancel()
        driverSkippedTimer?.cancel()
        suggestViewTimer?.cancel()
        suggestDialogTimer?.cancel()
        addressInteractor.unbind()
        statusTimer.stop()
        this.view = null
        disposables.clear()
    }

    override fun onCancelOrder(order: Order) {
        view?.cancelOrder(order)
    }

    /**
     * Replaces the cached order's fare, so later price changes use the new id, value and addValue;
     * the shown price again adds overdraftBalance.
     */
    override fun gotPrice(priceOrder: Fare) {
        order!!.fare = priceOrder
        val price = priceOrder.amount.toInt() + UserSettingsPref.userAccount.overdraftBalance
        view?.onTextChangePrice(price.toString() + " " + App.instance.getString(R.string.text_grn))
        view?.onPriceChanged(price)
        val overdraft = UserSettingsPref.fallbackDebts.fallbackDebtsAmount
        if (overdraft > 0) {
            view?.setOverdraft(overdraft)
        }
        view?.showPriceProgress(false)
    }

    override fun onNetworkError() {
        view?.showNetworkErrorMessage()
        view?.showPriceProgress(false)
    }

    /**
     * The change is sent as a difference from fare.value, e.g. value 100 and newPrice 130 send 30.
     * When that is larger than fare.addValue the suggestion timers are armed again.
     */
    fun setOrderPrice(newPrice: Int) {
        view?.showPriceProgress(true)
        val difference = newPrice - order!!.fare.value.toInt()
        interactor.setChangeUpOrderPrice(order!!.fare.id, difference, false)
        if (difference > order!!.fare.addValue) {
            checkShowSuggest()
        }
    }

    /**
     * Updates for other orders are ignored.
     */
    fun onGetOrder(order: Order) {
        if (orderId == order.id) {
            checkOrder(order)
        }
    }

    /**
     * Keeps fetches at least 16 seconds apart: if the last result came 10 seconds ago, it retries
     * in 6 seconds. onGetCabs records the time and calls this again, which makes a polling loop.
     * When showNearestCabs is off, the pending timer is cancelled first and the loop stops.
     */
    private fun startGetGabsTimer() {
        getCabsTimer?.cancel()
        if (!TaxiServicePreference.showNearestCabs) return
        val currentTime = System.currentTimeMillis()
        val difference = currentTime - lastGetCabs
        val millis = TimeUnit.SECONDS.toMillis(16)
        if (difference < millis) {
            getCabsTimer = Timer()
            getCabsTimer?.schedule(object : TimerTask() {
                override fun run() {
                    Handler(Looper.getMainLooper()).post {
                        startGetGabsTimer()
                    }
                }
            }, Date(currentTime + millis - difference))
        } else {
            // The result arrives in onGetCabs, which continues the loop.
            interactor.getNearestCabs(order!!.waypoints[0].location.toLatLng())
        }
    }

    override fun onNotHaveBalance(amount: Int) {
        view?.showPriceProgress(false)
        view?.showNotHaveBalanceDialog(amount)
    }

    /**
     * Sends addValue as it is, with the flag true, unlike the price-change paths, which pass
     * false.
     */
    fun onRiseCashTariff(addValue: Int) {
        interactor.setChangeUpOrderPrice(order!!.fare.id, addValue, true)
    }

    override fun onCarFoundError() {
        view?.showCarFoundMessage()
    }

    /**
     * Sends a null cancel type, while onCancelClick sends DELETE_ORDER_TYPE.
     */
    fun onApproveCancelClick() {
        interactor.sendCancelSearchOrder(order, null)
    }

    /**
     * min is minAmount when both new and negative fare control are enabled, otherwise value. max
     * is maxAmount, or value + 500. For card-like payment a positive cap replaces max only when
     * max is above it and value is within it: value 300, maxAmount 900, cap 800 give 800, but
     * value 850 keeps 900.
     */
    fun onAddPriceClick() {
        val order = order ?: return
        val minTariff = if (TaxiServicePreference.isNewFareControlEnabled && TaxiServicePreference.isNegativeFareControlEnabled)
            order.fare.minAmount ?: order.fare.value
        else
            order.fare.value

        val maxTariff = if (TaxiServicePreference.isNewFareControlEnabled)
            order.fare.maxAmount?.toInt() ?: order.fare.value.toInt() + 500
        else
            order.fare.value.toInt() + 500

        val cardPaymentMaxAmount = TaxiServicePreference.cardPaymentMaxRequestAmount

        val max = if (cardPaymentMaxAmount > 0
                && order.paymentType.isGooglePayOrCard()
                && maxTariff > cardPaymentMaxAmount
                && order.fare.value <= cardPaymentMaxAmount) {
            cardPaymentMaxAmount
        } else {
            maxTariff
        }
        view?.openChangePriceScreen(minTariff.toInt(), order.fare.amount.toInt(), max, 0)
    }

    /**
     * The list is always stored, but shown only when no driver is found, so a found driver keeps
     * its single cab on the map.
     */
    override fun onGetCabs(data: List<Cab>) {
        allCabs.clear()
        allCabs.addAll(data)

        if (foundCab == null) {
            view?.showCabs(data)
        }

        lastGetCabs = System.currentTimeMillis()
        startGetGabsTimer()
    }

    /**
     * The first nearest-cab fetch starts only when the search animation ends.
     */
    fun onEndSearchAnimation() {
        startGetGabsTimer()
    }

    fun onCancelClick() {
        interactor.sendCancelSearchOrder(order, DELETE_ORDER_TYPE)
    }

    /**
     * Adds to the extra already on the fare, e.g. addValue 20 plus 10 sends 30; nothing is sent
     * when no order is loaded.
     */
    fun addPrice(value: Int) {
        val fare = order?.fare ?: return
        view?.showPriceProgress(true)
        interactor.setChangeUpOrderPrice(fare.id, fare.addValue.toInt() + value, false)
    }

    /**
     * After 500 ms, onInit runs at most once per presenter, and only if the screen is not paused
     * at that moment.
     */
    fun tryToInitSearchAnimView(onInit: () -> Unit) {
        Handler(Looper.getMainLooper()).postDelayed({
            if (!isActivityPaused && !isSearchAnimViewInitialized) {
                isSearchAnimViewInitialized = true
                onInit.invoke()
            }
        }, 500)
    }

    /**
     * The timer shown by the view follows showProgress: it shows with timeSeconds or is hidden.
     */
    override fun onSearchStatusChanged(status: CarSearchStatusTimer.Status) {
        view?.showCarSearchInfo(status.statusRes, status.messageRes)
        if (status.showProgress) {
            view?.showNewOrderTimer(status.timeSeconds)
        } else {
            view?.hideNewOrderTimer()
        }
    }

    fun showDriverSkippedStatus() {
        startDriverSkippedTimer(30)
    }

    /**
     * A null way is ignored. Google Pay first opens a payment request for the price plus
     * overdraftBalance, and its result comes back through onGetPaymentData. Other ways are changed
     * at once.
     */
    fun selectPaymentMethodForCurrentOrder(paymentWay: PaymentWay?, paymentMethod: PaymentMethod?) {
        if (paymentWay == null) {
            return
        } else if (paymentWay == PaymentWay.GOOGLE_PAY) {
            val price = order!!.fare.amount.toInt() + UserSettingsPref.userAccount.overdraftBalance
            view?.openGooglePayRequest(price)
            return
        }

        changePaymentType(paymentWay, paymentMethod?.id, paymentMethod?.mask)
    }

    /**
     * On success the cached order is replaced by a copy with the new type and id, saved, shown,
     * and the banner is hidden. Listed server error codes show the generic change error,
     * card_payment_bad_amount shows the max-amount error, and anything else shows a network error.
     */
    fun changePaymentType(paymentWay: PaymentWay, paymentMethodId: String?, mask: String?) {
        val disposable = orderService.changePaymentType(paymentWay, paymentMethodId, order!!.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    order = order?.copy(paymentType = paymentWay, paymentId = paymentMethodId)
                    UserSettingsPref.saveOrder(order!!)
                    view?.showPayment(paymentWay, mask)
                    view?.showPaymentWayChangedMessage(paymentWay)
                    showChangePayment()
                    showChangePaymentSuggestion(false)
                }, {
                    when (it.getErrorCode()) {
                        "invalid_payment_method",
                        "active_trip_offers_exists",
                        "passenger_invoices_exists",
                        "invalid_payment_type",
                        "passenger_overdraft_request_exists",
                        "invalid_request_status" -> {
                            view?.showChangePaymentTypeError()
                        }
                        "card_payment_bad_amount" -> {
                            view?.showChangePaymentTypeErrorMaxAmount()
                        }
                        else -> {
                            view?.showNetworkErrorMessage()
                        }
                    }
                })

        disposables.add(disposable)
    }

    /**
     * Defaults to CASH when no order is loaded; method is null when no saved method matches.
     */
    fun onChangePaymentWayClicked() {
        val paymentWay = order?.paymentType
                ?: PaymentWay.CASH
        val method = UserSettingsPref.getPaymentsMethods().firstOrNull { it.id == order?.paymentId }
        view?.openPaymentsScreen(paymentWay, method)
    }

    /**
     * The Google Pay JSON, the fare id and the price plus overdraftBalance are turned into a
     * payment id, which is then sent as the GOOGLE_PAY method id.
     */
    fun onGetPaymentData(data: PaymentData) {
        val paymentMethod = data.toJson()
        val order = order ?: return
        PaymentsUtil.getGooglePaymentId(order.fare.id
                ?: "", order.fare.amount.toInt() + UserSettingsPref.userAccount.overdraftBalance, paymentMethod, {
            changePaymentType(PaymentWay.GOOGLE_PAY, it, null)
        }, {
            view?.showNetworkErrorMessage()
        })
    }

    fun showChangePaymentSuggestion(show: Boolean) {
        // A hide ends in the banner's onSwiped, which asks to hide again; an unchanged state ends there.
        if (showChangePaymentSuggestion == show) return
        // The flag is updated before the view is called, so a call coming back from the view sees
        // the new state and returns.
        showChangePaymentSuggestion = show
        view?.showChangePaymentSuggestion(show)
    }

    /**
     * Implemented by the screen; the presenter calls it only through the nullable view field.
     */
    interface View {
        fun showPolyline(poly: List<LatLng>)
        fun showWaypoints(points: List<WayPoint>, mapAddresses: List<MapAddress>)
        fun showAddresses(points: List<WayPoint>, mapAddresses: List<MapAddress>)
        fun setReceiver(receiver: Receiver?)
        fun onPriceChanged(price: Int)
        fun setPhoneNumber(number: String?)
        fun setOverdraft(overdraft: Int)
        fun openChangePriceScreen(minValue: Int, currentValue: Int, maxValue: Int, discount: Int)
        fun cancelOrder(order: Order)
        fun closeScreen()
        fun openPerformanceOrderScreen(orderId: String)
        fun showNetworkErrorMessage()
        fun onTextChangePrice(textPrice: String)
        fun showCarFoundMessage()
        fun showCabs(data: List<Cab>)
        fun showTariff(product: String)
        fun showPreorderStartTime(time: String)
        fun showPreorderInfo(assignedTZ: String, sendingTZ: String)
        fun showNotHaveBalanceDialog(amount: Int)
        fun showSuggestDialog(value: Int)
        fun showPriceProgress(show: Boolean)
        fun moveCameraToBounds(bounds: LatLngBounds)
        fun showOrderCarSearchComment(comment: String)
        fun moveCameraToStartAddress()
        fun showNewOrderTimer(timeSeconds: Int)
        fun hideNewOrderTimer()
        fun showCarSearchInfo(statusRes: Int, messageRes: Int)
        fun showAddValueSuggestView(text: String)
        fun showPayment(paymentType: PaymentWay, mask: String?)
        fun showFoundDriver(driver: FoundDriver?)
        fun showDriverIcon(bitmap: Bitmap?)
        fun openPaymentsScreen(paymentWay: PaymentWay, paymentMethod: PaymentMethod?)
        fun openGooglePayRequest(amount: Int)
        fun showPaymentWayChangedMessage(type: PaymentWay)
        fun showCreateNewOrderButton(show: Boolean)
        fun showChangePayment(show: Boolean, isCash: Boolean)
        fun initChangePaymentTypeSuggestions(title: String, body: String, popupTitle: String, popupBody: String)
        fun showChangePaymentSuggestion(show: Boolean)
        fun showChangePaymentTypeError()
        fun showChangePaymentTypeErrorMaxAmount()
    }


    fun sendCancelOrder(reason: String?) {
    }

    companion object {
        /**
         * Passed as the cancel type by onCancelClick.
         */
        private const val DELETE_ORDER_TYPE = "processing"
    }

}
