/*
 * Drives the screen of an order in progress, in two modes: a normal mode that reads the Order
 * stored in UserSettingsPref and refreshes it through PerformanceOrderIteractorImpl, and a preview
 * mode fed by a PreviewOrderResponse plus status and position updates. initialize must run first,
 * since it creates the interactor and sets orderId, order, startPoint and endPoint, which almost
 * every other method reads. Each fresh order or preview payload goes through setDataInView, which
 * in preview mode hands off to setDataInPreview and otherwise pushes addresses, price, payment,
 * car data, timers, route and status notices to the View. The interactor answers through
 * OnListener with car positions, route durations and cancel results, and onDestroy drops the View
 * and clears subscriptions.
 */
package com.elvavia.taxi.presenter

import android.graphics.Bitmap
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.text.format.DateUtils
import android.util.Log
import com.google.android.gms.maps.model.LatLng
import com.elvavia.taxi.App
import com.elvavia.taxi.R
import com.elvavia.taxi.api.data.LocaleDao
import com.elvavia.taxi.api.retrofit.UniversalServices
import com.elvavia.taxi.api.retrofit.service.OrderService
import com.elvavia.taxi.features.address.DisplayedMapAddress
import com.elvavia.taxi.features.address.MapAddress
import com.elvavia.taxi.features.address.interactor.AddressInteractor
import com.elvavia.taxi.features.address.interactor.DefaultAddressInteractor
import com.elvavia.taxi.features.chat.interactor.DefaultChatInteractor
import com.elvavia.taxi.features.photo.interactor.CachedPhotoInteractor
import com.elvavia.taxi.features.photo.interactor.PhotoInteractor
import com.elvavia.taxi.interactor.PerformanceOrderIteractorImpl
import com.elvavia.taxi.model.DataLocation
import com.elvavia.taxi.model.Location
import com.elvavia.taxi.model.OrderPreview
import com.elvavia.taxi.model.PreviewOrderResponse
import com.elvavia.taxi.model.Status
import com.elvavia.taxi.model.order.CancelStatus
import com.elvavia.taxi.model.order.DriverStatus
import com.elvavia.taxi.model.order.Order
import com.elvavia.taxi.model.order.Receiver
import com.elvavia.taxi.model.order.Trip
import com.elvavia.taxi.model.order.WayPoint
import com.elvavia.taxi.model.payment.PaymentWay
import com.elvavia.taxi.util.DateUtil
import com.elvavia.taxi.util.LocationPref
import com.elvavia.taxi.util.Logger
import com.elvavia.taxi.util.Rx2Utils
import com.elvavia.taxi.util.TaxiServicePreference
import com.elvavia.taxi.util.UserSettingsPref
import com.elvavia.taxi.util.notifications.liveactivity.LiveActivityProvider
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import retrofit2.HttpException
import java.util.concurrent.TimeUnit

class PerformanceOrderPresenterImpl(internal var view: View?) : PerformanceOrderIteractorImpl.OnListener {
    /**
     * Every call from the presenter to the screen goes through view, which onDestroy sets to null,
     * so callbacks arriving after that reach no screen.
     */
    interface View {
        fun closeScreen()
        fun cancelOrder(order: Order)
        fun showComment(comment: String?)
        fun onSetRatingBarDriver(rating: Double)
        fun moveToStartPosition(startLocation: LatLng)
        fun buildRoute(start: LatLng, driver: LatLng)
        fun buildRoute(route: List<LatLng>, driver: LatLng)
        fun showPoints(points: List<LatLng>)
        fun setDriverName(name: String)
        fun showPaymentWay(payment: PaymentWay, mask: String?)
        fun setReceiver(receiver: Receiver?)
        fun sendLocation(send: Boolean)
        fun openCarSearchActivity(orderId: String, changeCarAction: Boolean)
        fun openCheckScreen(order: Order)
        fun showCancelOrder(canChangeDriver: Boolean)
        fun showCancelOrderProgress(show: Boolean)
        fun showNoPermissionCancelMessage()
        fun showInternetErrorMessage()
        fun hasGPSProvider(): Boolean
        fun hasLocationPermission(): Boolean
        fun showDriverIcon(bitmap: Bitmap?)
        fun showPrice(price: Int)
        fun showTariff(tariff: String)
        fun showInProgressMessage()
        fun showCompletedOrderMessage()
        fun showDriverIsComingMessage()
        fun showCreateNewOrderButton(show: Boolean)
        fun showNewPriceDialog(newPrice: Double, order: Order)
        fun showCarIsReserved()
        fun setDriverIsQueued(isQueued: Boolean)
        fun onShowPinCarOnMap(latLng: LatLng, carColor: String?)
        fun loadOrderPreviewFromSocket(token: String)
        fun showPreload(show: Boolean)
        fun hideCancelOrderTextView()
        fun hideArriveTimerField()
        fun showCreateOrderBtn(show: Boolean)
        fun onShowFreeDownTime(time: String)
        fun showArriveCarTime(duration: Int, point: LatLng?)
        fun showCarInfo(model: String, color: String, number: String)
        fun openChat(requestId: String, driverId: String, driverName: String, driverDeaf: Boolean)
        fun hideTimer()
        fun onPreviewModeEnabled()
        fun callPhone(phone: String)
        fun onShowPlannedMessage(time: String)
        fun showPlannedTime(assignedTZ: String)
        fun showDriverIsWaitingMessage()
        fun copyCarInfo(carInfo: String)
        fun setPhoneNumber(phoneNumber: String?)
        fun sendSms(phone: String)
        fun showDeafDriver(chatEnabled: Boolean)
        fun showOverdraft(overdraft: Int)
        fun setShareLoading(loading: Boolean)
        fun openShareChooser(link: String, message: String)
        fun showPaidPlain(time: String, beforeTrip: Boolean)
        fun showAboveClassCarMessage()
        fun showAddressList(waypoints: List<WayPoint>, mapAddresses: List<MapAddress>)
        fun setNewChatMessagesCount(count: Int)
        fun showStartArriveCarTime(duration: Int, isDriverBusy: Boolean)
        fun onShowHurryUpMessage()
        fun showDriverCompletingPreviousOrder(endTripLocation: Location?)
        fun showConfirmCancel()
        fun showNoPhoneMessage()
        fun showSendingLocation(show: Boolean)
        fun showTimer(time: String)
        fun zoomMap(list: List<LatLng>)
    }

    /**
     * Set in initialize from the preview's requestId or the passed id; resume, loadPayedOrder and
     * the cancel calls use it, and onGetOrder ignores orders with any other id.
     */
    private var orderId: String? = null
    /**
     * Assigned only in normal mode, by initialize, onLoadOrder or onGetOrder; in preview mode it
     * stays unset, which is why isQueued and updateShareLocationState check isInitialized first.
     */
    internal lateinit var order: Order
    private lateinit var interactor: PerformanceOrderIteractorImpl
    /**
     * Holds the paid timer and share link subscriptions; setDataInView clears it on every refresh,
     * so a running paid timer is replaced rather than stacked, and a pending share request is
     * disposed.
     */
    private val cs = CompositeDisposable()
    /**
     * First and last point of the order or of the preview addresses; routes and zooms use
     * startPoint while the driver heads to or waits for the passenger and endPoint afterwards.
     */
    private lateinit var startPoint: LatLng
    private lateinit var endPoint: LatLng
    private val localeDao: LocaleDao = App.localeDao()
    /**
     * Keeps the car search screen from opening twice, whether triggered by a CHANGE_CAR status or
     * by onChangeDriverComplete.
     */
    private var carChanged = false
    /**
     * Status from the last pass that reached the end of setDataInView; showRoute compares against
     * it so the map zooms only when the order first becomes ACCEPTED.
     */
    private var lastStatus: Status? = null
    private var isDriverPhotoLoaded = false // фото водителя грузим только один раз
    /**
     * Once-only flags, so the above-class car notice and the deaf driver notice are not shown
     * again on later refreshes.
     */
    private var isShowingAboveClassCar = false
    private var isShowingDeafDriver = false
    /**
     * Kept apart from cs because setDataInView clears cs on every refresh, while the one-time
     * photo load must outlive that; cleared in onDestroy.
     */
    private val loadPhotoDisposable = CompositeDisposable()
    private val addressInteractor: AddressInteractor = DefaultAddressInteractor()
    private val photoInteractor: PhotoInteractor = CachedPhotoInteractor()
    private val chatInteractor = DefaultChatInteractor()
    /**
     * Both settings are read on first use and that value is kept for the presenter's life.
     */
    private val shareLocationProperty by lazy { TaxiServicePreference.shareLocation }
    private val showDriverStatusProperty by lazy { TaxiServicePreference.showDriverStatus }
    /**
     * Last known car position, from gotLocationCar in normal mode or from the preview payload and
     * its updates; zoomMap does nothing while it is null.
     */
    private var carLatLng: LatLng? = null

    private val orderService = UniversalServices.createRetrofitService(OrderService::class.java)

    /**
     * Cancelled at the start of each setDataInView pass and by the paid-wait code before a new
     * countdown may start, so only one free-wait countdown runs.
     */
    private var freeDownTimer: CountDownTimer? = null
    private var arrivedTimer: CountDownTimer? = null

    /**
     * Chosen once in initialize; switches most methods between reading the preview payload and
     * reading the stored Order.
     */
    private var isModePreview = false
    private var previewOrderResponse: PreviewOrderResponse? = null
    /**
     * Last preview status that caused a zoom; starting empty means the first non-null status
     * always zooms.
     */
    private var lastPreviewStatus = ""
    /**
     * True while a share link request runs, so requestShareLink ignores repeated taps.
     */
    private var isSharedLinkLoading = false

    /**
     * The user's location-sharing choice; recomputed from order state on each refresh and flipped
     * by updateShareLocationByUser.
     */
    private var shareLocationByUser = true

    fun getOrder() = checkNotNull(order) { "order" }
    private var price = 0.0


    /**
     * With no preview the screen runs in normal mode; a preview whose phone differs from the
     * user's, or a user whose phone is empty, gives preview mode, while a preview with the user's
     * own phone stays in normal mode and loads the stored order. In normal mode a stored order
     * that cannot be found closes the screen at once.
     */
    @Suppress("CascadeIf")
    fun initialize(orderId: String?, orderPreview: OrderPreview?) {
        interactor = PerformanceOrderIteractorImpl(this)

        // The same prefix is stripped from both numbers so a number saved with it and one saved
        // without it still compare equal.
        val userPhone = UserSettingsPref.getPhone().replace("+38", "")
        val orientPhone = orderPreview?.phone?.replace("+38", "") ?: ""
        val isSameUser = (orientPhone == userPhone)
        when {
            orderPreview == null -> isModePreview = false
            !isSameUser -> isModePreview = true
            userPhone.isEmpty() -> isModePreview = true // если телефон очистили в приложении
            else -> isModePreview = false
        }
        // When both are given, the preview's requestId wins over the passed id.
        this.orderId = orderPreview?.requestId ?: orderId

        if (isModePreview && orderPreview != null) {
            view?.showPreload(true)
            view?.onPreviewModeEnabled()
            view?.loadOrderPreviewFromSocket(orderPreview.socketToken)
        } else {
            // The !! relies on normal mode always having either a passed id or a preview
            // requestId.
            val order =  UserSettingsPref.getOrder(this.orderId!!)
            if(order == null){
                view?.closeScreen()
                return
            }
            this.order = order
            LiveActivityProvider.update(order)

            // waypoints[0] requires at least one waypoint; with a single one, start and end are
            // the same point.
            startPoint = order.waypoints[0].location.toLatLng()
            endPoint = order.waypoints.last().location.toLatLng()

            view?.moveToStartPosition(startPoint)
            setDataInView()
            // This button shows only while fewer than two orders are stored; resume drives a
            // separate create button from TaxiServicePreference.maxOrders.
            view?.showCreateNewOrderButton(UserSettingsPref.getOrders().size < 2)

            val tariffName = this.order.product.displayName
            val locName = this.order.product.locName
            // A localized tariff name from localeDao is preferred; an empty locName or one with no
            // entry falls back to the product's displayName.
            if (locName.isNullOrEmpty()) {
                view?.showTariff(tariffName)
            } else {
                val localizedTariffName = localeDao[locName]?.value
                if (localizedTariffName != null) {
                    view?.showTariff(localizedTariffName)
                } else {
                    view?.showTariff(tariffName)
                }
            }

            observeChatMessages()

            // Sharing starts on only when the order has no phone number, sharing was enabled for
            // this id in LocationPref and the driver is not queued; setDataInView applies the same
            // rule on each refresh.
            val orderInQueue = when {
                !order.phoneNumber.isNullOrEmpty() -> false
                LocationPref.getOrdersEnabled().find { it.id == orderId } == null -> false
                this.isQueued() -> false
                else -> true
            }
            this.shareLocationByUser = orderInQueue
            view?.sendLocation(orderInQueue)
        }
    }

    /**
     * Subscribes only when chat is allowed and an order id exists; each chat update recomputes the
     * unread badge.
     */
    private fun observeChatMessages() {
        val chatAllowed = TaxiServicePreference.chatAllowed
        val orderId = this.orderId
        if (chatAllowed && orderId != null) {
            chatInteractor.observeChatUpdate(orderId) { allChatMessages, readMessage, _ ->
                val readDate: Long = readMessage.createdAt
                // Unread means a text message from another user created after the last read
                // message; the user's own messages and non-text types never count.
                val unreadMessages = allChatMessages
                        .filter { message -> message.user.userId != chatInteractor.getUserId() }
                        .filter { message -> message.messageType == "text" }
                        .filter { message -> readDate < message.message.createdAt }
                // Capped for the badge, so 150 unread messages show as 99.
                val unreadMessagesCount = unreadMessages.size.coerceAtMost(99)
                view?.setNewChatMessagesCount(unreadMessagesCount)
            }
        }
    }

    /**
     * In normal mode every resume reloads the order, and the result comes back in onLoadOrder;
     * preview mode depends on socket updates instead.
     */
    fun resume() {
        if (!isModePreview) {
            interactor.loadOrder(orderId!!)
        }
        // The create order button shows only while the stored order count is below the configured
        // maximum.
        val createOrderBtnVisible: Boolean = UserSettingsPref.getOrders().size < TaxiServicePreference.maxOrders
        view?.showCreateOrderBtn(createOrderBtnVisible)
    }

    /**
     * Normal mode only; onDestroy drops this subscription through unsubscribeLoadPayedOrder.
     */
    fun loadPayedOrder() {
        if (!isModePreview) {
            interactor.loadPayedOrder(orderId!!)
        }
    }

    /**
     * Frames the map and does nothing until a car position is known. Before pickup it frames
     * pickup and driver; with exactly two points it frames destination and driver; otherwise it
     * frames every point of the order without the driver.
     */
    fun zoomMap() {
        if (isModePreview) {
            val driverPosition = carLatLng ?: return
            val previewStatus = previewOrderResponse?.payload ?: return

            when {
                setOf("arriving", "accepted", "waiting", "waiting_paused").contains(previewStatus.status) -> {
                    // первое условие (водитель едет к клиенту или ждёт его)
                    view?.zoomMap(listOf(startPoint, driverPosition))
                }
                // Reached for statuses after pickup, for example in_progress with pickup and
                // destination; addresses missing coordinates become 0.0 in the last case.
                previewStatus.addresses?.size == 2 -> {
                    // второе условие (машина едет, указано 2 адреса)
                    view?.zoomMap(listOf(endPoint, driverPosition))
                }
                else -> {
                    // третье условие (показываем все точки заказа)
                    val zoomPoints = previewStatus.addresses.orEmpty()
                            .map { LatLng(it.latitude ?: 0.0, it.longitude ?: 0.0) }

                    view?.zoomMap(zoomPoints)
                }
            }
        } else {
            val driverPosition = carLatLng ?: return
            when {
                // Normal mode uses the same three cases, with ACCEPTED, WAITING and WAITING_PAUSED
                // as the pre-pickup statuses.
                setOf(Status.ACCEPTED, Status.WAITING, Status.WAITING_PAUSED).contains(order.status) -> { view?.zoomMap(listOf(startPoint, driverPosition)) }
                order.waypoints.size == 2 -> view?.zoomMap(listOf(endPoint, driverPosition))
                else -> view?.zoomMap(order.waypoints.map { it.location.toLatLng() })
            }
        }
    }

    /**
     * Stores the preview and takes pickup and destination from the first and last address, using
     * 0.0 for missing coordinates, then renders through setDataInView, which goes to
     * setDataInPreview in this mode. A response without payload is stored but nothing is shown.
     */
    fun onPreviewOrderLoaded(response: PreviewOrderResponse) {
        this.previewOrderResponse = response
        val payloadObj = previewOrderResponse?.payload ?: return

        val firstAddress = payloadObj.addresses?.firstOrNull()
        val lastAddress = payloadObj.addresses?.lastOrNull()

        startPoint = LatLng(firstAddress?.latitude ?: 0.0, firstAddress?.longitude ?: 0.0)
        endPoint = LatLng(lastAddress?.latitude ?: 0.0, lastAddress?.longitude ?: 0.0)

        view?.moveToStartPosition(startPoint)
        setDataInView()
    }

    /**
     * Interactor callback for loadOrder; replaces the order, updates the live activity and
     * re-renders everything.
     */
    override fun onLoadOrder(order: Order) {
        this.order = order
        LiveActivityProvider.update(order)
        setDataInView()
    }

    /**
     * Nulling view first turns any callback still in flight into a no-op for the screen before the
     * subscriptions are cleared.
     */
    fun onDestroy() {
        view = null

        cs.clear()
        interactor.unsubscribeLoadPayedOrder()
        addressInteractor.unbind()
        loadPhotoDisposable.clear()
        chatInteractor.unbind()
    }

    /**
     * Renders the preview payload: addresses become WayPoints indexed by position, the car pin
     * appears after 500 ms, and a canceled or completed status closes the screen before the
     * preloader is hidden.
     */
    private fun setDataInPreview() {
        val previewStatus = previewOrderResponse?.payload ?: return

        val displayedWaypoints = previewStatus.addresses.orEmpty().mapIndexed { index, address ->
            WayPoint(
                    address.name.orEmpty(),
                    Location(address.latitude ?: 0.0, address.longitude ?: 0.0),
                    index,
                    null,
                    null,
                    null,
                    null
            )
        }

        val mapAddresses = previewStatus.addresses.orEmpty().map { DisplayedMapAddress(it.name.orEmpty()) }

        view?.showAddressList(displayedWaypoints, mapAddresses)
        view?.showComment(previewStatus.startComment)

        view?.setDriverName(previewStatus.firstName.orEmpty())

        // A missing rating is shown as 5.0.
        view?.onSetRatingBarDriver(previewStatus.driverRating ?: 5.0)
        view?.setPhoneNumber(previewStatus.phoneNumber)

        val carData = "${previewStatus.brand} ${previewStatus.model}"
        // The color key is turned into a localized name, empty for unknown keys.
        val carColor = getColorByKey(previewStatus.color)
        val stateNumber = previewStatus.number ?: ""
        view?.showCarInfo(carData, carColor, stateNumber)

        loadDriverPhoto()

        // carLatLng is set only when this delayed block runs, so the zoomMap later in this pass
        // still sees the previous position, or none on the first pass.
        Handler(Looper.getMainLooper()).postDelayed({
            val carPosition = LatLng(previewStatus.cabLatitude ?: 0.0, previewStatus.cabLongitude ?: 0.0)
            this.carLatLng = carPosition
            view?.onShowPinCarOnMap(carPosition, previewStatus.color)
        }, 500)

        // маркеры заказа
        val allAddresses = previewStatus.addresses
                .orEmpty().map { LatLng(it.latitude ?: 0.0, it.longitude ?: 0.0) }
        val isDriverCameTripStatus = setOf("arriving", "accepted", "waiting", "waiting_paused")
                .contains(previewStatus.status)
        // Example: status accepted with three addresses shows only the first marker, while
        // in_progress shows all three.
        val ordersCoordinates = if (isDriverCameTripStatus) allAddresses.take(1) else allAddresses
        view?.showPoints(ordersCoordinates)

        // скрываем экран предлпросмотра, если статус завершен или отменен
        when (previewStatus.status) {
            "canceled", "completed" -> {
                view?.closeScreen()
                return
            }
            "arriving", "accepted" -> view?.showDriverIsComingMessage()
            "waiting", "waiting_paused" -> view?.showDriverIsWaitingMessage()
            "in_progress", "paused" -> view?.showInProgressMessage()
        }

        view?.showPreload(false)

        // зумим карту, если статус изменился
        if (lastPreviewStatus != previewStatus.status && previewStatus.status != null) {
            zoomMap()
            lastPreviewStatus = previewStatus.status.orEmpty()
        }
    }

    /**
     * Turns a server color key into a localized name from string resources; null or unknown keys
     * give an empty string.
     */
    private fun getColorByKey(colorKey: String?): String {
        var localeId: Int? = null
        if (colorKey == null) {
            return ""
        }
        when (colorKey) {
            "grey_graphite" -> localeId = R.string.grey_graphite
            "cherry" -> localeId = R.string.cherry
            "burgundy" -> localeId = R.string.burgundy
            "orange" -> localeId = R.string.orange
            "purple" -> localeId = R.string.purple
            "yellow" -> localeId = R.string.yellow
            "metallic" -> localeId = R.string.metallic
            "light_blue" -> localeId = R.string.light_blue
            "turquoise" -> localeId = R.string.turquoise
            "red" -> localeId = R.string.red
            "blue" -> localeId = R.string.blue
            "gold" -> localeId = R.string.gold
            "grey" -> localeId = R.string.grey
            "pink" -> localeId = R.string.pink
            "beige" -> localeId = R.string.beige
            "black" -> localeId = R.string.black
            "brown" -> localeId = R.string.brown
            "green" -> localeId = R.string.green
            "olive" -> localeId = R.string.olive
            "white" -> localeId = R.string.white
            "aquamarine" -> localeId = R.string.aquamarine
            "light_yellow" -> localeId = R.string.light_yellow
            "light_green" -> localeId = R.string.light_green
        }
        if (localeId == null) {
            return ""
        }
        return App.instance.getString(localeId)
    }

    /**
     * Main render path for a normal-mode order, run on every load. Order matters: cs is cleared
     * and timers cancelled before new ones start, CANCELED closes the screen and a first
     * CHANGE_CAR opens car search before anything trip-related is shown, and an order without trip
     * stops after addresses, price and payment. WAITING returns early after starting its timer, so
     * lastStatus and the previous-order notice are not updated in that state.
     */
    private fun setDataInView() {
        if (isModePreview) {
            setDataInPreview()
            return
        }

        Log.d("PerformanceOrder", "order status " + order.status)

        // грузим фото
        loadDriverPhoto()

        cs.clear()

        // endPoint follows the latest waypoints, while startPoint keeps the value set in
        // initialize.
        endPoint = order.waypoints.last().location.toLatLng()

        // Runs before price is overwritten, so the dialog compares the new amount with the
        // previous load's.
        showNewPrice()
        view?.hideTimer()

        // Addresses are resolved asynchronously; a failure only shows the internet error, and the
        // rest of the screen is still updated.
        addressInteractor.mapOrders(listOf(order), onSuccess = {
            view?.showAddressList(order.waypoints, it)
        }, onError = {
            view?.showInternetErrorMessage()
        })

        view?.setReceiver(order.receiver)
        view?.showComment(order.comment)

        view?.setDriverName(order.trip?.driverName.orEmpty())
        view?.setPhoneNumber(order.phoneNumber?.replace("+38", ""))

        if (order.trip?.deaf == true && !isShowingDeafDriver) {
            view?.showDeafDriver(TaxiServicePreference.chatAllowed)
            isShowingDeafDriver = true
        }

        // With more than two waypoints the arrival time field is hidden.
        if (order.waypoints.size > 2) view?.hideArriveTimerField()

        // The card mask comes from the saved payment method with the order's paymentId, or null
        // when none matches.
        val paymentType = order.paymentType
        val paymentMask = UserSettingsPref.getPaymentsMethods()
                .find { order.paymentId == it.id}
                ?.mask

        view?.showPaymentWay(paymentType, paymentMask)

        freeDownTimer?.cancel()
        arrivedTimer?.cancel()

        val orderStatus = order.status

        // Same rule as in initialize; updateShareLocationState then adds the status, permission,
        // GPS and settings checks.
        this.shareLocationByUser = when {
            !order.phoneNumber.isNullOrEmpty() -> false
            LocationPref.getOrdersEnabled().find { it.id == orderId } == null -> false
            this.isQueued() -> false
            else -> true
        }
        updateShareLocationState()

        when {
            orderStatus === Status.CANCELED -> {
                view?.closeScreen()
                return
            }
            // Only the first CHANGE_CAR opens car search; later refreshes with the same status
            // fall through to the trip display.
            orderStatus === Status.CHANGE_CAR  && !carChanged -> {
                carChanged = true
                view?.openCarSearchActivity(order.id, true)
                return
            }
        }

        val trip = order.trip ?: return
        // orderStatus is assumed non-null once a trip exists.
        showRoute(orderStatus!!)

        // Example: a COMPLETED order is removed from UserSettingsPref and opens the check screen,
        // and no car location is requested for it.
        if (orderStatus === Status.COMPLETED) {
            UserSettingsPref.removeOrder(order.id)
            view?.openCheckScreen(order)
        } else {
            interactor.getLocationCar(order.id)
        }

        if (orderStatus === Status.IN_PROGRESS) {
            view?.showInProgressMessage()
        }

        view?.showCarInfo(trip.model.orEmpty(), trip.color.orEmpty(), trip.number.orEmpty())

        trip.driverRating?.let { view?.onSetRatingBarDriver(it) }

        // For preorders the queue flag is shown, and the map zooms only when the driver is not
        // queued.
        if (order.isPreorder) {
            if (order.trip?.isQueued == true) {
                view?.setDriverIsQueued(true)
            } else {
                view?.setDriverIsQueued(false)
                zoomMap()
            }
        }

        // In WAITING a preorder shows its planned time instead of the waiting notice, then the
        // free-wait countdown starts.
        if (orderStatus === Status.WAITING) {
            if (order.isPreorder) {
                view?.onShowPlannedMessage(order.assignedTZ)
            } else {
                view?.showDriverIsWaitingMessage()
            }
            showFreePlain(trip)
            return
        }

        if (orderStatus === Status.ACCEPTED) {
            showArriveInfo(trip)
        }

        // Both pause states go to showPlain, which picks between the paid timer and the free
        // countdown.
        if (orderStatus === Status.PAUSED || orderStatus === Status.WAITING_PAUSED) {
            showPlain(trip)
        }

        lastStatus = orderStatus

        // показываем сообщение "водитель завершает предыдущий заказ"
        val driverStatusLocation = when {
            // A location is passed only when the driver is BUSY and the setting allows the notice;
            // otherwise null is passed.
            order.trip?.driverStatus != DriverStatus.BUSY -> null
            !showDriverStatusProperty -> null // скрываем по настройке
            else -> order.trip?.endTripLocation
        }
        view?.showDriverCompletingPreviousOrder(driverStatusLocation)
    }


    /**
     * Flips the user's choice, saves it in LocationPref under the order id, and sends location
     * only if the status is pre-pickup, sharing is enabled in settings, the new choice is on and
     * the driver is not queued. Permission, GPS and phone number are not checked here, unlike
     * updateShareLocationState.
     */
    fun updateShareLocationByUser() {
        this.shareLocationByUser = !this.shareLocationByUser
        val orderStatus = order.status
        val showShareLocationByStatus = setOf(Status.WAITING, Status.ACCEPTED, Status.WAITING_PAUSED)
                .contains(orderStatus)
        val sendLocation = showShareLocationByStatus && shareLocationProperty && shareLocationByUser && !this.isQueued()

        LocationPref.setOrderEnabled(order.id, this.shareLocationByUser)
        view?.sendLocation(sendLocation)
    }

    /**
     * Грузит иконку водителя.
     * Вызывается из `setDataInView` и `setDataInPreview`
     */
    private fun loadDriverPhoto() {
        // The driver id comes from the preview payload or the order's trip; while it is null the
        // flag stays false and a later refresh tries again.
        val driverId = if (isModePreview) {
            previewOrderResponse?.payload?.driverId
        } else {
            order.trip?.driverId
        }

        // фото показываем только один раз
        if (!isDriverPhotoLoaded && driverId != null) {
            // The flag is set before the request, so a failed load is not retried and the view
            // gets a null icon.
            isDriverPhotoLoaded = true
            val photo = photoInteractor.getDriverSmallIcon(driverId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ photo ->
                        view?.showDriverIcon(photo)
                    }, {
                        view?.showDriverIcon(null)
                    })

            loadPhotoDisposable.add(photo)
        }
    }

    /**
     * Needs a trip and does nothing when the trip has no location. The car position falls back to
     * the trip location until gotLocationCar supplies one. Before pickup the route runs from
     * pickup to the car; after that it runs through all waypoints.
     */
    private fun showRoute(status: Status) {
        val trip = order.trip!!
        val routeStartPoint = trip.location ?: return
        val carPosition = this.carLatLng ?: routeStartPoint.toLatLng()

        val drivingToPassenger: Boolean = setOf(Status.ACCEPTED, Status.WAITING, Status.WAITING_PAUSED)
                .contains(status)

        if (drivingToPassenger) {
            view?.buildRoute(startPoint, carPosition)
        } else {
            val pointsDriver = order.waypoints.map { it.location.toLatLng() }
            view?.buildRoute(pointsDriver, carPosition)
        }

        // Zooms when the status has just become ACCEPTED, or on every call while WAITING; for
        // example two ACCEPTED loads in a row zoom only the first time.
        val statusChanged = (lastStatus != status && status == Status.ACCEPTED) || status == Status.WAITING
        if (statusChanged) {
            zoomMap()
        }
    }

    /**
     * price holds the last base amount without overdraft and is 0 before the first load, so the
     * first load never opens the dialog. Example: a first load of 150 stores 150 and shows 150; a
     * later load with receipt amount 180 and overdraft 20 opens the dialog with 200, shows price
     * 200 and shows overdraft 20.
     */
    private fun showNewPrice() {
        // The trip's receipt amount takes precedence over the fare.
        val newAmount = order.trip?.receipt?.amount ?: order.fare.amount
        val overdraft: Int = order.overdraftRequest?.amount ?: 0
        val totalPrice = newAmount.toInt() + overdraft

        // только если цена отличается от прежней - показываем сообщение о смене цены
        if (price > 0 && price != newAmount) {
            view!!.showNewPriceDialog(totalPrice.toDouble(), order)
        }
        price = newAmount

        view?.showPrice(totalPrice)

        if (overdraft > 0) view?.showOverdraft(overdraft)
    }

    /* обратный отчет до бесплатного ожидания */
    private fun startFreeDownTimer(timeLeft: Long) {
        // Ticks once a second with the remaining time as elapsed-time text, for example 90000 ms
        // left shows 01:30, and hides the timer when it runs out.
        freeDownTimer = object : CountDownTimer(timeLeft, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                view?.onShowFreeDownTime(DateUtils.formatElapsedTime(millisUntilFinished / 1000))
            }

            override fun onFinish() {
                view?.hideTimer()
            }
        }
        freeDownTimer!!.start()
    }

    /**
     * Starts the countdown only when freeDownTimeFinish is set, still lies ahead after server time
     * correction and the order is not PAUSED; its length is the gap to the device clock.
     */
    private fun showFreePlain(trip: Trip) {
        val outStartTime = trip.freeDownTimeFinish
        if (!outStartTime.isNullOrEmpty()) {
            val serverOutStartTime = DateUtil.fixServerTime(DateUtil.formatISO8061ToLong(outStartTime))
            val deviceNow = System.currentTimeMillis()
            if (serverOutStartTime > deviceNow && order.status != Status.PAUSED) {
                startFreeDownTimer(serverOutStartTime - deviceNow)
            }
        }
    }

    /* обратный отсчет до платного ожидания */
    private fun showPlain(trip: Trip) {
        // If the paid wait start has already passed by the corrected local clock, the paid timer
        // counts up from it; otherwise a WAITING_PAUSED order gets the free countdown instead.
        freeDownTimer?.cancel()
        val paidDownTimeStart = trip.paidDownTimeStart
        if (TextUtils.isEmpty(paidDownTimeStart)) return
        val beforeTrip = DateUtil.fixLocalTime(System.currentTimeMillis())
        val tripStart = DateUtil.formatISO8061ToLong(paidDownTimeStart!!)
        val timeAfterTrip = beforeTrip > tripStart
        if (timeAfterTrip) {
            showPaidTimer(tripStart)
        } else {
            if (order.status === Status.WAITING_PAUSED) {
                showFreePlain(trip)
            }
        }
    }


    /**
     * repeatWhen re-emits the start time one second after each completion, so the subscriber
     * redraws the paid wait time every second until cs is cleared. Example: 125 s after the start
     * it shows 02:05. The second argument tells the view whether the pause happens before the
     * trip.
     */
    private fun showPaidTimer(startPlain: Long) {
        freeDownTimer?.cancel()
        cs.add(Flowable.just(startPlain)
                .repeatWhen { v -> v.delay(1000, TimeUnit.MILLISECONDS) }
                .compose(Rx2Utils.runFlowableInBackground())
                .subscribe({
                    // время платного ожидания с момента его начала
                    val paidTime = DateUtil.fixLocalTime(System.currentTimeMillis()) - startPlain
                    view?.showPaidPlain(DateUtils.formatElapsedTime(paidTime / 1000), order.status === Status.WAITING_PAUSED)
                }, { it.printStackTrace() }))
    }

    /**
     * Picks one arrival notice: reserved for a queued preorder, the planned time for other
     * preorders, and the driver-is-coming notice for regular orders when the driver is FREE or the
     * driver status setting is off. The above-class notice appears once, when the trip's car class
     * is greater than the order's minimum class.
     */
    private fun showArriveInfo(trip: Trip) {
        // если машина забронирована, показываем "Забронировано" вместо планового времени
        if (order.isPreorder && order.trip?.isQueued == true) {
            view?.showCarIsReserved()
        } else if (order.isPreorder) {
            view?.showPlannedTime(order.assignedTZ)
        } else if (trip.driverStatus === DriverStatus.FREE || !showDriverStatusProperty) {
            view?.showDriverIsComingMessage()
        }

        val minClassOrder = order.minClassOrder
        if (!isShowingAboveClassCar && minClassOrder < trip.classCar) {
            view?.showAboveClassCarMessage()
            isShowingAboveClassCar = true
        }
    }

    /* отмена */

    override fun onCancelOrderComplete() {
        // Interactor callback after a successful cancel; the view handles the canceled order.
        view?.cancelOrder(order)
    }

    /**
     * The progress indicator stays visible until a completion or error callback hides it.
     */
    fun sendCancelOrder() {
        view?.showCancelOrderProgress(true)
        interactor.sendCancelSearchOrder(orderId)
    }

    /**
     * A 403 means cancelling is not allowed and shows that message; any other error is logged and
     * shown as a connection problem.
     */
    override fun onCancelOrderError(error: Throwable) {
        view?.showCancelOrderProgress(false)
        if (error is HttpException && error.code() == 403) {
            view?.showNoPermissionCancelMessage()
        } else {
            Logger.log(this, error, "onCancelOrderError")
            view?.showInternetErrorMessage()
        }
    }

    /**
     * Updates are ignored unless they belong to this screen's order id.
     */
    fun onGetOrder(order: Order) {
        if (orderId != order.id) return
        this.order = order
        LiveActivityProvider.update(order)
        setDataInView()
    }

    /**
     * Zooms only for the first position received, while carLatLng was still null; the pin is drawn
     * 500 ms later with whatever position is current by then.
     */
    override fun gotLocationCar(dataLocation: DataLocation) {
        val notNull = carLatLng == null
        carLatLng = LatLng(dataLocation.lat, dataLocation.lng)
        if (notNull) zoomMap()
        Handler(Looper.getMainLooper()).postDelayed({ view?.onShowPinCarOnMap(carLatLng!!, order.trip?.colorType) }, 500)

        Log.d("TAG", "new car pos")
    }

    /**
     * Chooses the target of the driver's route line: pickup while the driver heads to or waits for
     * the passenger, destination otherwise. Example: a normal order IN_PROGRESS routes the driver
     * to endPoint, and a preview with status arriving routes to startPoint.
     */
    fun getDirectionsRoadDriver(geoPointDriver: LatLng): Flowable<List<LatLng>> {
        val withoutDriver = !isModePreview && order.status !in setOf(
                Status.ACCEPTED, Status.WAITING, Status.WAITING_PAUSED
        )

        return if (withoutDriver) {
            interactor.loadPolyline(endPoint, geoPointDriver)
        } else if (isModePreview) {
            val previewStatus = previewOrderResponse?.payload?.status
            val isDriverWaiting = previewStatus in setOf("arriving", "accepted", "waiting", "waiting_paused")
            if (isDriverWaiting) {
                interactor.loadPolyline(startPoint, geoPointDriver)
            } else {
                interactor.loadPolyline(endPoint, geoPointDriver)
            }
        } else {
            interactor.loadPolyline(startPoint, geoPointDriver)
        }
    }

    /**
     * In normal mode a deaf driver gets an SMS instead of a call; with no phone both modes show
     * the no-phone message.
     */
    fun onCallDriverClick() {
        if (isModePreview) {
            val driverPhone = previewOrderResponse?.payload?.driverPhone
            when {
                driverPhone.isNullOrEmpty() -> view?.showNoPhoneMessage()
                else -> view?.callPhone(driverPhone!!)
            }
        } else {
            val phone = order.trip?.phone
            if (!phone.isNullOrEmpty()) {
                if (order.trip?.deaf == true) {
                    view?.sendSms(phone)
                } else {
                    view?.callPhone(phone)
                }
            } else {
                view?.showNoPhoneMessage()
            }
        }
    }

    /**
     * Reads the stored order, so it applies to normal mode; missing trip fields are passed as
     * empty strings or false.
     */
    fun openChat() {
        val requestId = order.id
        val trip = order.trip
        val driverId = trip?.driverId.orEmpty()
        val driverName = trip?.driverName.orEmpty()
        val driverDeaf = trip?.deaf ?: false

        view?.openChat(requestId, driverId, driverName, driverDeaf)
    }

    /**
     * Joins the waypoints as lng,lat pairs separated by semicolons, so two points give
     * 30.5,50.4;30.6,50.5; reduce needs at least one waypoint.
     */
    fun getPointsPolyline(): Flowable<List<LatLng>> =
            interactor.loadPolyline(order.waypoints.map { "${it.location.lng},${it.location.lat}" }.reduce { acc, s -> "$acc;$s" })

    /**
     * In preview mode returns the cab position, with 0.0 for missing coordinates, or null without
     * payload; in normal mode returns the previous trip's end location under the same BUSY and
     * setting rule as setDataInView.
     */
    fun getDriverStatusLocation(): LatLng? {
        return if (isModePreview) {
            previewOrderResponse?.payload?.let {
                LatLng(it.cabLatitude ?: 0.0, it.cabLongitude ?: 0.0)
            }
        } else {
            val driverStatusLocation = when {
                order.trip?.driverStatus != DriverStatus.BUSY -> null
                !showDriverStatusProperty -> null // скрываем по настройке
                else -> order.trip?.endTripLocation
            }
            driverStatusLocation?.toLatLng()
        }
    }

    /**
     * False before order is set, as in preview mode, and when there is no trip.
     */
    fun isQueued() = if (!this::order.isInitialized) false else order.trip?.isQueued ?: false

    fun isModePreview(): Boolean = isModePreview

    /**
     * Preview: arriving or accepted show the start arrival time, in_progress or paused the arrival
     * at destination. Normal: a preorder in ACCEPTED shows nothing, other ACCEPTED orders show the
     * start arrival time and flag a busy driver only if the setting allows; otherwise the
     * destination arrival shows unless completed, waiting, paused or with fewer than two
     * waypoints.
     */
    override fun onGetRouteDuration(duration: Int) {
        if (isModePreview) {
            val previewStatus = previewOrderResponse?.payload?.status
            val waitingForDriver = previewStatus in setOf("arriving", "accepted")
            val tripStarted = previewStatus in setOf("in_progress", "paused")
            when {
                waitingForDriver -> view?.showStartArriveCarTime(duration, false)
                tripStarted -> view?.showArriveCarTime(duration, endPoint)
            }
        } else {
            if (order.isPreorder && order.status === Status.ACCEPTED) return
            if (order.status === Status.ACCEPTED) {
                val isDriverBusy = order.trip?.driverStatus == DriverStatus.BUSY
                view?.showStartArriveCarTime(duration, isDriverBusy && showDriverStatusProperty)
                return
            }
            val showArriveTime = !(order.status === Status.COMPLETED ||
                    order.status === Status.WAITING ||
                    order.status === Status.WAITING_PAUSED
                    ) && order.waypoints.size >= 2 && order.status !== Status.PAUSED
            if (showArriveTime) {
                view?.showArriveCarTime(duration, endPoint)
            } else {
                view?.hideArriveTimerField()
            }
        }
    }

    /**
     * Asks the interactor for the cancel rules first; the answer arrives in onCancelOrderResponse.
     */
    fun onCancelClick() {
        interactor.getCancelOrderStatus(orderId)
        view?.showCancelOrderProgress(true)
    }

    /**
     * Example: 2 of 3 cancellations used allows changing driver, 3 of 3 does not, and a limit of 0
     * always allows it. When trip cancelling is off only the confirmation shows, and past the
     * allowed time the no-permission message shows.
     */
    override fun onCancelOrderResponse(data: CancelStatus) {
        view?.showCancelOrderProgress(false)
        if (data.isCancelAllowedByTime) {
            if (data.isTripCancelEnabled) {
                view?.showCancelOrder(data.tripCancelCount < data.tripCancelLimit || data.tripCancelLimit == 0)
            } else {
                view?.showConfirmCancel()
            }
        } else {
            view?.showNoPermissionCancelMessage()
        }
    }

    /**
     * The result arrives in onChangeDriverComplete.
     */
    fun onChangeDriverClick() {
        view?.showCancelOrderProgress(true)
        interactor.changeCar(order)
    }

    /**
     * carChanged keeps car search from opening again if setDataInView already handled CHANGE_CAR.
     */
    override fun onChangeDriverComplete() {
        if (!carChanged) {
            carChanged = true
            view?.openCarSearchActivity(orderId!!, false)
        }
    }

    /**
     * Preview mode has no stored order and never shows the share button, so the check is skipped.
     */
    fun onStart() {
        if (!isModePreview) {
            updateShareLocationState()
        }
    }

    /**
     * The share button shows only for pre-pickup statuses when the setting is on, the order has no
     * phone number, permission and GPS are available, the screen is not in preview mode and the
     * driver is not queued; location is sent only when the button shows and the user's choice is
     * on.
     */
    fun updateShareLocationState() {
        if (!this::order.isInitialized) return

        val orderStatus = order.status
        val showShareLocationButtonByStatus = orderStatus in setOf(Status.WAITING, Status.ACCEPTED, Status.WAITING_PAUSED)
        val showShareLocationBtn = showShareLocationButtonByStatus &&
                shareLocationProperty &&
                order.phoneNumber.isNullOrEmpty() &&
                view?.hasLocationPermission() == true &&
                view?.hasGPSProvider() == true &&
                !isModePreview && !this.isQueued()
        val sendLocation = showShareLocationBtn && shareLocationByUser

        view?.sendLocation(sendLocation)
        view?.showSendingLocation(showShareLocationBtn)
    }

    /**
     * Stops all interactor subscriptions; the next resume starts a new load.
     */
    fun onStop() {
        interactor.unsubscribeAll()
    }

    /**
     * Builds the copied text as car data followed by the plate. Preview uses brand, model and
     * localized color; plugin trips copy tripLine without a plate; other trips use model and raw
     * color. Example: model X, color white, number AB1 gives X (white) AB1.
     */
    fun copyCarInfo() {
        var carInfoToCopy = ""
        var numberInfoToCopy = ""

        if (isModePreview) {
            val payload = previewOrderResponse?.payload ?: return
            val brand = payload.brand.orEmpty()
            val model = payload.model.orEmpty()
            val color = getColorByKey(payload.color)
            val carData = "$brand $model ($color)"

            carInfoToCopy = carData
            numberInfoToCopy = payload.number.orEmpty()
        } else if (order.trip != null) {
            val trip = order.trip!!
            if (trip.pluginTrip) {
                carInfoToCopy = trip.tripLine ?: ""
            } else {
                val brand = trip.model
                val color = trip.color
                carInfoToCopy = "$brand ($color)"
                numberInfoToCopy = trip.number.orEmpty()
            }
        }

        view?.copyCarInfo("$carInfoToCopy $numberInfoToCopy")
    }

    fun requestShareLink() {
        // Prevents parallel requests. The flag is reset in onError, onComplete and on cancellation.
        if (isSharedLinkLoading) {
            return
        }

        // The loading state lasts until the request completes, fails or is disposed, for example
        // by the cs.clear in setDataInView.
        isSharedLinkLoading = true
        view?.setShareLoading(true)

        // The shared message holds car model, number, color, driver phone and the receipt or fare
        // amount plus overdraft; a null url is shared as an empty link.
        val orderPerformanceObservable = orderService.getSharedLink(order.id)
                .compose(Rx2Utils.runFlowableInBackground())
                .doOnCancel {
                    isSharedLinkLoading = false
                    view?.setShareLoading(false)
                }
        val orderPerformanceDisposable = orderPerformanceObservable.subscribe({ response ->
            val totalPrice = order.trip
                ?.let { it.receipt?.amount ?: order.fare.amount }
                ?: order.fare.amount

            val stringSharedMessage = App.instance.getString(
                R.string.share_message_format,
                order.trip?.model.orEmpty(),
                order.trip?.number.orEmpty(),
                order.trip?.color.orEmpty(),
                order.trip?.phone.orEmpty(),
                // сумма заказа + овердрафт
                totalPrice.toInt() + (order.overdraftRequest?.amount ?: 0)
            )
            view?.openShareChooser(response.data.url ?: "", stringSharedMessage)
        }, {
            isSharedLinkLoading = false
            view?.setShareLoading(false)
            view?.showInternetErrorMessage()
        }, {
            isSharedLinkLoading = false
            view?.setShareLoading(false)
        })

        cs.add(orderPerformanceDisposable)
    }

    /**
     * Copies the payload with the new status and re-renders; with no preview loaded both stay null
     * and setDataInPreview returns at once.
     */
    fun onPreviewStatusUpdated(newStatus: String) {
        val payloadStatus = previewOrderResponse?.payload?.copy(
                status = newStatus
        )
        previewOrderResponse = previewOrderResponse?.copy(payload = payloadStatus)

        setDataInPreview()
    }

    /**
     * A saved non-empty phone counts as logged in.
     */
    fun isLoggedIn(): Boolean {
        return UserSettingsPref.getPhone().isNotEmpty()
    }

    /**
     * Writes the position both to carLatLng and into the stored payload, so a later
     * setDataInPreview draws the pin there too, then draws it immediately without the 500 ms delay
     * used elsewhere.
     */
    fun onPreviewDriverLocationUpdated(latitude: Double, longitude: Double) {
        val carColor = previewOrderResponse?.payload?.color

        this.carLatLng = LatLng(latitude, longitude)
        val payloadStatus = previewOrderResponse?.payload?.copy(
                cabLatitude = latitude, cabLongitude = longitude
        )
        previewOrderResponse = previewOrderResponse?.copy(payload = payloadStatus)

        this.view?.onShowPinCarOnMap(carLatLng!!, carColor)
    }

}
