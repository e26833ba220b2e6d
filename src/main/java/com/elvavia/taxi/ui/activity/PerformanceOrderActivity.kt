/*
 * Shows a taxi order in progress: a map with the route, car and driver markers, plus a trip card
 * with status, time, price and driver details. The activity is the passive view of
 * PerformanceOrderPresenterImpl. Lifecycle calls, order updates from OrderProvider, GPS changes,
 * preview broadcasts and user taps go to the presenter, which calls the View methods here to fill
 * the trip card, draw on the map or open other screens. Camera framing uses zoomList and
 * isAutoZoomEnabled, and every zoom waits until the Google map has loaded. RxJava subscriptions
 * are cleared in onStop, and delayed banner hides are removed in onDestroy.
 */
package com.elvavia.taxi.ui.activity

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Lifecycle

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.elvavia.taxi.App
import com.elvavia.taxi.OrderProvider
import com.elvavia.taxi.R
import com.elvavia.taxi.databinding.ActivityPerformanceOrderBinding
import com.elvavia.taxi.extension.isNightMode
import com.elvavia.taxi.extension.checkIsNeedDisableBuilding
import com.elvavia.taxi.extension.emptyServiceConnection
import com.elvavia.taxi.extension.isVisible
import com.elvavia.taxi.extension.safeAnimateCameraToBounds
import com.elvavia.taxi.extension.setAppStyle
import com.elvavia.taxi.extension.setBottomMargin
import com.elvavia.taxi.extension.showMyLocation
import com.elvavia.taxi.extension.showOrGone
import com.elvavia.taxi.extension.toPx
import com.elvavia.taxi.util.toLocalDateFormat
import com.elvavia.taxi.features.address.MapAddress
import com.elvavia.taxi.model.Location
import com.elvavia.taxi.model.OrderPreview
import com.elvavia.taxi.model.PreviewOrderResponse
import com.elvavia.taxi.model.order.Order
import com.elvavia.taxi.model.order.PaymentStatus
import com.elvavia.taxi.model.order.Receiver
import com.elvavia.taxi.model.order.WayPoint
import com.elvavia.taxi.model.payment.PaymentWay
import com.elvavia.taxi.presenter.PerformanceOrderPresenterImpl
import com.elvavia.taxi.receiver.GPSProviderBroadcastReceiver
import com.elvavia.taxi.receiver.OrderPreviewBroadcastReceiver
import com.elvavia.taxi.service.OrderPreviewService
import com.elvavia.taxi.ui.activity.chat.ChatActivity
import com.elvavia.taxi.ui.activity.login.LoginActivity
import com.elvavia.taxi.ui.customview.CancelOrderView
import com.elvavia.taxi.ui.customview.ConfirmCancelOrderView
import com.elvavia.taxi.ui.customview.TripView
import com.elvavia.taxi.ui.customview.mapoverlay.MapOverlayView
import com.elvavia.taxi.ui.customview.swipedwrapper.SwipeType
import com.elvavia.taxi.ui.customview.swipedwrapper.SwipedWrapperView
import com.elvavia.taxi.ui.dialog.DialogDispCall
import com.elvavia.taxi.ui.dialog.PriceChangedDialog
import com.elvavia.taxi.ui.fragment.OrderMapFragment
import com.elvavia.taxi.util.DateUtil
import com.elvavia.taxi.util.DestroyableHandlerSet
import com.elvavia.taxi.util.DisplayUtils
import com.elvavia.taxi.util.Logger
import com.elvavia.taxi.util.PhoneUtils
import com.elvavia.taxi.util.RunnableMethod
import com.elvavia.taxi.util.Rx2Utils
import com.elvavia.taxi.util.ScreenCaptureObserver
import com.elvavia.taxi.util.TaxiServicePreference
import com.elvavia.taxi.util.UserSettingsPref
import com.elvavia.taxi.util.notifications.liveactivity.LiveActivityNotification

import io.reactivex.disposables.CompositeDisposable

import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.concurrent.TimeUnit

import retrofit2.HttpException

/**
 * This is the lower zoom bound set in initGoogleMap, so the camera cannot zoom out past this
 * level.
 */
private const val MIN_ZOOM_LEVEL = 6.0f

class PerformanceOrderActivity : BaseActivity(), PerformanceOrderPresenterImpl.View,
    TripView.PerformanceOrderCallback, SwipedWrapperView.Callback, GPSProviderBroadcastReceiver.Callback,
    MapOverlayView.OnEndDriverLocationClickListener, OrderPreviewBroadcastReceiver.Callback {

    /**
     * The binding is inflated on first access, which is setContentView in onCreate, and every view
     * lookup goes through it.
     */
    private val binding: ActivityPerformanceOrderBinding by lazy {
        ActivityPerformanceOrderBinding.inflate(layoutInflater)
    }

    /**
     * Created in initPresenter during onCreate; lifecycle methods and callbacks use it afterwards,
     * so none of them may run before onCreate.
     */
    private lateinit var presenter: PerformanceOrderPresenterImpl

    /**
     * Holds the OrderProvider subscription and the route and polyline requests; it is cleared in
     * onStop, so results arriving after the screen stops are dropped.
     */
    private val disposables = CompositeDisposable()

    /**
     * Null until getMapAsync delivers the map, and it stays null when Google services are off;
     * every use is null-safe.
     */
    private var map: GoogleMap? = null

    /**
     * moveToStartPosition stores this so that initGoogleMap can move the camera here when the map
     * becomes ready later.
     */
    private var startLocation: LatLng? = null

    /**
     * Read only by buildRoute(start, driver), which builds the one-point route only while this is
     * null.
     */
    private var lastCarPosition: LatLng? = null

    /**
     * The current route points. The buildRoute methods set it, initGoogleMap redraws it once the
     * map arrives, and zoomToBounds uses its first point for a queued driver.
     */
    private var route: List<LatLng>? = null

    /**
     * While this dialog is showing, openCheckScreen does not open the evaluation screen.
     */
    private var changeCostDialog: AlertDialog? = null

    /**
     * Set in the map-loaded callback; zoomToBounds returns early until then.
     */
    private var isMapLoaded = false

    /**
     * Set when the above-class message is asked for while the deaf-driver banner is visible, so
     * that the message can follow once that banner is swiped away or times out.
     */
    private var showAboveClass = false

    // Изначальный отступ нижней части карты
    private var mapBottomPadding = 0

    /**
     * While true, the end of each car animation reframes the map to zoomList. The zoom button and
     * zoomMap set it to true again.
     */
    var isAutoZoomEnabled = true
    /**
     * The points the camera keeps in frame: the route plus its polyline, or the driver's road to
     * the pickup point.
     */
    val zoomList = mutableListOf<LatLng>()

    /**
     * Cleared the first time startEvaluateActivity leaves for the evaluation screen, so repeated
     * completed-order updates do not start it twice.
     */
    private var newScreenOpeningEnabled: Boolean = true

    /**
     * Holds the delayed banner-hide actions; removeCallbacks in onDestroy stops them firing on a
     * destroyed screen.
     */
    private val handlers = DestroyableHandlerSet()
    /**
     * Registered in onStart and unregistered in onStop.
     */
    private val gpsReceiver = GPSProviderBroadcastReceiver(this)
    /**
     * Registered in onCreate and unregistered in onDestroy, so preview broadcasts reach the
     * presenter for the activity's whole life.
     */
    private val orderPreviewReceiver = OrderPreviewBroadcastReceiver(this)
    /**
     * Non-null only while bound to OrderPreviewService; closeScreen and onDestroy unbind it and
     * then null it, so it is unbound once.
     */
    private var orderPreviewConnection: ServiceConnection? = null

    companion object {
        const val EXTRA_ORDER_PREVIEW = "order_preview"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        binding.tripView.showShare(TaxiServicePreference.shareTripEnabled)
        initFlags()
        addClickListeners()
        // Presenter callbacks made during initialize may run before the map is ready, so they
        // store startLocation and route for the map callback to apply.
        initMap()
        initPresenter()
        handleLiveActivityRequest()
        orderPreviewReceiver.register(this)
        // Each detected screen capture asks the presenter for a share link.
        ScreenCaptureObserver
            .newInstance()
            .observe(this) {
                presenter.requestShareLink()
            }
    }

    public override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replaces the stored intent so that handleLiveActivityRequest reads the new extras
        // instead of the launch ones.
        setIntent(intent)
        handleLiveActivityRequest()
    }

    /**
     * Opens the chat only for the open-chat action. It returns silently when the extra is absent
     * or no order is stored for the request id, and any other action does nothing.
     */
    private fun handleLiveActivityRequest() {
        val request = intent?.getParcelableExtra<LiveActivityNotification.LiveActivityRequest>(
            "live-activity-request",
        ) ?: return

        val requestId = request.requestId
        if (request.action == "com.elvavia.taxi.LIVE_ACTIVITY_OPEN_CHAT") {
            val order = UserSettingsPref.getOrder(requestId) ?: return
            // Missing trip data becomes empty strings and false, so the chat still opens.
            val driverId = order.trip?.driverId.orEmpty()
            val driverName = order.trip?.driverName.orEmpty()
            val driverDeaf = order.trip?.deaf ?: false
            startActivity(ChatActivity.newIntent(this, requestId, driverId, driverName, driverDeaf))
        }
    }

    private fun addClickListeners() {
        addZoomClickListener()
        addTripViewCallback()
        addSwipeCallbacks()
        binding.shareLocationView.setOnSharingStateChanged {
            presenter.updateShareLocationByUser()
        }
    }

    private fun addSwipeCallbacks() {
        binding.swvDeafDriver.setCallback(this)
    }

    private fun addTripViewCallback() {
        binding.tripView.setCallback(this)
    }

    private fun addZoomClickListener() {
        binding.fabZoom.setOnClickListener { onZoomClick() }
    }

    /**
     * Hides the button and turns auto zoom back on. Preview mode lets the presenter frame the map;
     * otherwise zoomList is framed. This also runs from onStart and from the map-loaded callback,
     * and before the map loads zoomToBounds simply returns.
     */
    private fun onZoomClick() {
        binding.fabZoom.showOrGone(false)
        isAutoZoomEnabled = true
        if (presenter.isModePreview()) {
            presenter.zoomMap()
        } else {
            zoomToBounds(zoomList)
        }
    }

    private fun initPresenter() {
        presenter = PerformanceOrderPresenterImpl(this)

        // The order arrives as a string extra and the preview as a parcelable; both are passed on
        // as they are, null when absent.
        val order = intent.getStringExtra("extra_order_complete_object")
        val orderPreview = intent.getParcelableExtra<OrderPreview>(EXTRA_ORDER_PREVIEW)

        presenter.initialize(order, orderPreview)
    }

    /**
     * Показывает карту Google, если используются сервисы Google.
     */
    private fun initMap() {
        // With Google services off the container stays hidden and map stays null, so every map
        // call below does nothing.
        if (TaxiServicePreference.useGoogleService) {
            binding.flGoogleMapContainer.showOrGone(true)
            initGoogleMap()
        }
    }

    /**
     * Метод загружает Map Fragment (Google) и назначает всё необходимое поведение карты Google.
     */
    private fun initGoogleMap() {
        val activity = this
        val mapFragment = supportFragmentManager.findFragmentById(R.id.map) as OrderMapFragment
        mapFragment.getMapAsync { googleMap ->
            map = googleMap
            // Padding is applied at once because onPeekHeightChanged may have set mapBottomPadding
            // before the map existed.
            updateMapPadding()
            map?.uiSettings?.isMapToolbarEnabled = false
            map?.uiSettings?.isMyLocationButtonEnabled = false
            map?.uiSettings?.isRotateGesturesEnabled = false
            map?.uiSettings?.isTiltGesturesEnabled = false
            map?.setMinZoomPreference(MIN_ZOOM_LEVEL)
            map?.let { map ->
                map.checkIsNeedDisableBuilding()
            }
            // The overlay is set up only after the map has loaded. Setting isMapLoaded and then
            // calling onZoomClick produces the first framing.
            map?.setOnMapLoadedCallback {
                binding.mapOverlayView.init(googleMap)
                isMapLoaded = true
                onZoomClick()
            }
            map?.setOnCameraMoveListener { binding.mapOverlayView?.onCameraMove() }
            // Only user gestures reveal the zoom button; moves made by code, such as zoomToBounds,
            // do not.
            map?.setOnCameraMoveStartedListener { reason ->
                if (reason == GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE) {
                    binding.fabZoom.showOrGone(true)
                }
            }
            // Applies a start position saved before the map was ready, at zoom 14 with no tilt or
            // bearing.
            startLocation?.let {
                map?.moveCamera(
                    CameraUpdateFactory.newCameraPosition(
                        CameraPosition(
                            it,
                            14f,
                            0f,
                            0f,
                        ),
                    ),
                )
            }
            // Likewise draws route points that were built before the map existed.
            route?.let { binding.mapOverlayView.showPoints(it) }
            val context = activity
            googleMap.setAppStyle(context)
            googleMap.showMyLocation(context)
            // After each car animation the camera follows zoomList, but only while auto zoom is
            // enabled.
            binding.mapOverlayView.onEndCarAnimation = {
                if (isAutoZoomEnabled) {
                    zoomToBounds(zoomList)
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Order updates reach the presenter only between onStart and onStop, and errors are
        // ignored.
        val dis = OrderProvider.subscribe().subscribe(
            {
                presenter.onGetOrder(it)
            },
            {},
        )
        disposables.add(dis)
        presenter.onStart()
        gpsReceiver.register(this)
        // Reframes the map each time the screen comes back to the foreground.
        onZoomClick()
    }

    override fun onStop() {
        super.onStop()
        disposables.clear()
        presenter.onStop()
        gpsReceiver.unregister(this)
    }

    override fun onDestroy() {
        // Pending callbacks are removed first so the delayed banner hides cannot touch views after
        // destruction.
        handlers.removeCallbacks()
        showAboveClass = false
        presenter.onDestroy()
        binding.tripView.onDestroy()
        orderPreviewReceiver.unregister(this)
        // Unbinding here covers leaving the screen without closeScreen; nulling the field prevents
        // a second unbind.
        orderPreviewConnection?.let {
            unbindService(it)
            orderPreviewConnection = null
        }
        super.onDestroy()
    }

    override fun onSetRatingBarDriver(rating: Double) {
        binding.tripView.setDriverRating(rating)
    }

    override fun showComment(comment: String?) {
        binding.tripView.setComment(comment)
    }

    override fun showTariff(tariff: String) {
        binding.tripView.setTariff(tariff)
    }

    override fun showTimer(time: String) {
        binding.tripView.setTime(time, R.color.colorOrange)
    }

    override fun showDriverIsWaitingMessage() {
        binding.tripView.setStatus(R.string.cab_has_come)
        showMessage(null)
        binding.tripView.clearMessage()
        binding.tripView.clearTime()
    }

    override fun showNoPermissionCancelMessage() {
        binding.callDispatcherToCancelView.show()
    }

    override fun showStartArriveCarTime(duration: Int, isDriverBusy: Boolean) {
        // Integer division of the seconds; for example 150 gives 2 minutes, while 45 gives 0 and
        // is shown as 1, so zero minutes is never displayed.
        val minutes = duration / 60
        val min =
            if (minutes > 0) {
                getString(R.string.min_format).format(minutes)
            } else {
                getString(R.string.min_format).format(1)
            }
        // For a busy driver the estimate goes into the title time; otherwise it goes into the
        // normal time field.
        if (isDriverBusy) {
            binding.tripView.setTitleTime("~ $min", R.color.colorOrange)
        } else {
            binding.tripView.setTime("~ $min", R.color.colorOrange)
        }
    }

    override fun showNewPriceDialog(newPrice: Double, order: Order) {
        // toInt drops the fraction, so 349.9 is shown as 349.
        PriceChangedDialog.newInstance(newPrice.toInt()).show(supportFragmentManager, "PriceChangedDialog")
    }

    override fun showCarInfo(model: String, color: String, number: String) {
        binding.tripView.setCarModel(model, color)
        binding.tripView.setCarNumber(number)
    }

    override fun showPrice(price: Int) {
        binding.tripView.setPrice(price)
    }

    override fun showOverdraft(overdraft: Int) {
        binding.tripView.setOverdraft(overdraft)
    }

    override fun closeScreen() {
        // The preview service is unbound before leaving so that onDestroy finds nothing left to
        // unbind.
        orderPreviewConnection?.let {
            unbindService(it)
            orderPreviewConnection = null
        }
        // As task root, finishing would leave an empty task, so it first opens the main order
        // screen if logged in, or the login screen otherwise.
        if (isTaskRoot) {
            if (presenter.isLoggedIn()) {
                startActivity(Intent(this, MainOrderActivity::class.java))
            } else {
                startActivity(LoginActivity.newIntent(this))
            }
            finish()
        } else {
            finish()
        }
    }

    override fun showInternetErrorMessage() {
        Toast.makeText(this, R.string.network_error, Toast.LENGTH_LONG).show()
    }

    override fun openCarSearchActivity(orderId: String, changeCarAction: Boolean) {
        val intent =
            Intent(
                this,
                CarSearchActivity::class.java,
            ).apply { putExtra("extra_order", orderId) }
        // A car change opens the search screen at once with action_change_car; otherwise it opens
        // after a one-second delay on the main looper.
        if (changeCarAction) {
            intent.action = "action_change_car"
            startActivity(intent)
            finish()
        } else {
            Handler(Looper.getMainLooper()).postDelayed({
                startActivity(intent)
                finish()
            }, 1000)
        }
    }

    override fun onShowHurryUpMessage() {
        binding.tripView.setStatus(R.string.cab_has_come)
        showMessage(null)
        binding.tripView.clearTime()
    }

    override fun onShowPlannedMessage(time: String) {
        binding.tripView.setStatus(R.string.auto_submitted_to)
        showMessage(null)
        val calendar = Calendar.getInstance()
        val plannedDay = Calendar.getInstance()
        plannedDay.add(Calendar.DAY_OF_YEAR, 1)
        // The ISO time string becomes millis, is adjusted by DateUtil.fixServerTime and is shown
        // as HH:mm in the app locale.
        calendar.timeInMillis = DateUtil.fixServerTime(DateUtil.formatISO8061ToLong(time))
        val pureTime = SimpleDateFormat("HH:mm", App.supportedAppLocale.raw).format(calendar.time)
        binding.tripView.setTime(pureTime, R.color.colorOrange)
    }

    override fun onShowFreeDownTime(time: String) {
        // Free-wait updates are ignored unless the activity is resumed.
        if (lifecycle.currentState != Lifecycle.State.RESUMED) return
        binding.tripView.setStatus(R.string.free_wait)
        binding.tripView.setTime(time, R.color.colorOrange)
        showMessage(getString(R.string.cab_has_come))
    }

    override fun showPaidPlain(time: String, beforeTrip: Boolean) {
        // Paid-wait updates are likewise ignored unless the activity is resumed.
        if (lifecycle.currentState != Lifecycle.State.RESUMED) return
        binding.tripView.setStatus(R.string.its_paid_plain)
        binding.tripView.setTime(time, R.color.colorRedLight1)
        showMessage(
            if (beforeTrip) {
                getString(
                    R.string.cab_has_come,
                )
            } else {
                null
            },
        )
    }

    override fun showInProgressMessage() {
        binding.tripView.setStatus(R.string.arrival_time_text)
        showMessage(null)
        binding.tripView.clearTime()
    }

    private fun showMessage(message: CharSequence?) {
        // A null or empty message hides the container, and any text shows it.
        binding.flMessageContainer.showOrGone(!message.isNullOrEmpty())
        binding.tvMessage.text = message
    }

    override fun showPaymentWay(payment: PaymentWay, mask: String?) {
        binding.tripView.setPaymentType(payment, mask)
    }

    override fun onShowPinCarOnMap(latLng: LatLng, carColor: String?) {
        // Fetches the driver's road when the route has at most two points, or in preview mode; for
        // example a two-point route fetches it, while a three-point route only moves the car
        // because buildRoute already drew its polyline.
        if ((route != null && route?.size ?: Int.MAX_VALUE <= 2) || presenter.isModePreview()) {
            val directionRoadDriver = presenter.getDirectionsRoadDriver(latLng)
            disposables.add(
                directionRoadDriver
                    .compose(Rx2Utils.runFlowableInBackground())
                    .subscribe(
                        {
                            // The first road result frames the map at once; later results only
                            // replace zoomList and leave reframing to the end of the car
                            // animation.
                            if (zoomList.isEmpty()) {
                                zoomToBounds(it)
                            }
                            zoomList.clear()
                            zoomList.addAll(it)
                            binding.mapOverlayView.showPolyline(it)
                            binding.mapOverlayView.showCar(latLng, carColor)
                        },
                        {
                            // A 404 is ignored silently; any other error is logged and shown as a
                            // network error.
                            if (it is HttpException && it.code() == 404) return@subscribe
                            Logger.log(this, it, "onShowPinCarOnMap")
                            showInternetErrorMessage()
                        },
                    ),
            )
        } else {
            binding.mapOverlayView?.showCar(latLng, carColor)
        }
    }

    fun zoomToBounds(
        road: List<LatLng>,
    ) {
        if (!isMapLoaded) return
        Log.d("Zoom", "zoom ${road.size}")
        // For a queued driver the camera goes to the first route point at zoom 18 and ignores the
        // road.
        if (presenter.isQueued()) {
            route
                ?.firstOrNull()
                ?.let {
                    map?.animateCamera(
                        CameraUpdateFactory.newCameraPosition(
                            CameraPosition(it, 18f, 0f, 0f),
                        ),
                    )
                }
        } else {
            // Bounds need at least two points. They include every road point plus the driver
            // status location when the presenter has one, with 20.toPx() padding.
            if (road.size < 2) return
            val boundsBuilder = LatLngBounds.Builder()
            road.forEach {
                boundsBuilder.include(it)
            }
            presenter.getDriverStatusLocation()?.let {
                boundsBuilder.include(it)
            }
            map?.safeAnimateCameraToBounds(boundsBuilder.build(), 20.toPx())
        }
    }

    override fun buildRoute(start: LatLng, driver: LatLng) {
        // Draws only the user's point, and only while lastCarPosition is null.
        if (lastCarPosition == null) {
            buildRoute(start)
        }
    }

    private fun buildRoute(geoPointUser: LatLng) {
        // The route is replaced by a one-point list. It is drawn now only if the map exists;
        // otherwise initGoogleMap draws it later.
        route = arrayListOf(geoPointUser)
        if (map != null) {
            route?.let { binding.mapOverlayView.showPoints(it) }
        }
    }

    override fun zoomMap(list: List<LatLng>) {
        // Framing asked for by the presenter also turns auto zoom back on.
        isAutoZoomEnabled = true
        zoomToBounds(
            list,
        )
    }

    override fun buildRoute(route: List<LatLng>, driver: LatLng) {
        this.route = route
        // For routes longer than two points, zoomList is reset to the route, and the polyline is
        // appended and framed when the presenter delivers it. Shorter routes leave zoomList to
        // onShowPinCarOnMap.
        if (route.size > 2) {
            zoomList.clear()
            zoomList.addAll(route)

            disposables.add(
                presenter
                    .getPointsPolyline()
                    .compose(Rx2Utils.runFlowableInBackground())
                    .subscribe(
                        {
                            // The polyline is dropped if the map does not exist yet.
                            if (map != null) {
                                zoomList.addAll(it)
                                zoomToBounds(zoomList)
                                binding.mapOverlayView.showPolyline(it)
                            }
                        },
                        {
                            showInternetErrorMessage()
                            Logger.log(this, it, "buildRoute")
                        },
                    ),
            )
        }
        if (map != null) {
            binding.mapOverlayView.showPoints(route)
        }
    }

    override fun callPhone(phone: String) {
        PhoneUtils.call(this, phone)
    }

    override fun showNoPhoneMessage() {
        DialogDispCall(this, R.string.text_attention, R.string.cant_call_driver_dialog_message).show()
    }

    override fun showAddressList(waypoints: List<WayPoint>, mapAddresses: List<MapAddress>) {
        binding.tripView.setAddresses(waypoints, mapAddresses)
    }

    override fun showCompletedOrderMessage() {
        binding.tripView.setStatus(R.string.order_complete)
        showMessage(null)
    }

    override fun showDriverIsComingMessage() {
        binding.tripView.setStatus(R.string.the_driver_will_be_through)
        showMessage(null)
    }

    override fun openCheckScreen(order: Order) {
        if (changeCostDialog?.isShowing == true) return
        startEvaluateActivity(order)
    }

    private fun startEvaluateActivity(order: Order) {
        if (!newScreenOpeningEnabled) return
        // If payment is still in progress, the order is reloaded and the screen stays. Any other
        // status, including a missing receipt, opens the evaluation screen once and finishes this
        // screen.
        if (order.trip?.receipt?.paymentStatus != PaymentStatus.IN_PROGRESS) {
            newScreenOpeningEnabled = false
            val intent = Intent(this, EvaluateRideAndCancelActivity::class.java).apply {
                putExtra("extra_order_complete_object", order as Serializable)
            }
            startActivity(intent)
            finish()
        } else {
            presenter.loadPayedOrder()
        }
    }

    override fun onResume() {
        super.onResume()
        presenter.resume()
    }

    override fun cancelOrder(order: Order) {
        val intent =
            Intent(this, MainOrderActivity::class.java).apply {
                action = "action_cancel_task"
                putExtra("key_order", order as Serializable)
            }
        startActivity(intent)
        finish()
    }

    override fun moveToStartPosition(startLocation: LatLng) {
        this.startLocation = startLocation
        // Отображаем фокус на пользователе
        map?.moveCamera(CameraUpdateFactory.newCameraPosition(CameraPosition(startLocation, 14f, 0f, 0f)))
    }

    override fun showAboveClassCarMessage() {
        // The deaf-driver banner takes priority, so the message is deferred through
        // showAboveClass; otherwise it shows for eight seconds.
        if (binding.swvDeafDriver.isVisible()) {
            showAboveClass = true
            return
        }
        binding.flAboveClassCar.showOrGone(true)
        handlers.add(
            {
                binding.flAboveClassCar.showOrGone(false)
            },
            RunnableMethod.PostDelayed(TimeUnit.SECONDS.toMillis(8)),
        )
    }

    override fun showArriveCarTime(duration: Int, point: LatLng?) {
        val calendar = Calendar.getInstance()
        // The duration is in seconds from now; for example 14:50 plus 600 shows "~ 15:00".
        calendar.add(Calendar.SECOND, duration)
        val time = calendar.timeInMillis.toLocalDateFormat("HH:mm")
        binding.tripView.setTime("~ $time", R.color.colorOrange)
    }

    override fun hideArriveTimerField() {
        binding.mapOverlayView.clearArriveTime()
    }

    override fun onBackPressed() {
        // Back closes the visible overlay, checked in a fixed order: dispatcher call, cancel view,
        // cancel confirmation. The screen closes only when none is visible.
        when {
            binding.callDispatcherToCancelView.isVisible() -> binding.callDispatcherToCancelView.hide()
            binding.cancelOrderView.isVisible() -> binding.cancelOrderView.hide()
            binding.confirmCancel.isVisible() -> binding.confirmCancel.hide()
            else -> closeScreen()
        }
    }

    override fun showCancelOrder(canChangeDriver: Boolean) {
        binding.cancelOrderView.show()
        // Without permission to change the driver, the title changes and the change-car choice is
        // disabled; the click listener is replaced on each call.
        if (!canChangeDriver) {
            binding.cancelOrderView.setTitle(getString(R.string.cant_change_car_title))
            binding.cancelOrderView.disableChangeCar()
        }
        binding.cancelOrderView.setOnCancelClickListener(
            object : CancelOrderView.OnCancelClickListener {
                override fun onChangeCarClick() {
                    presenter.onChangeDriverClick()
                }

                override fun onCancelOrderClick() {
                    presenter.sendCancelOrder()
                }
            },
        )
    }

    override fun showConfirmCancel() {
        binding.confirmCancel.show()
        binding.confirmCancel.setOnConfirmClickListener(
            object : ConfirmCancelOrderView.ConfirmClickListener {
                override fun onConfirmClick() {
                    presenter.sendCancelOrder()
                }
            },
        )
    }

    override fun showDeafDriver(chatEnabled: Boolean) {
        binding.tvDeafDriverTitle.setText(
            if (chatEnabled) {
                R.string.the_driver_has_hearing_difficulties
            } else {
                R.string.deaf_driver_message_title
            },
        )
        binding.tvDeafDriverMessage.setText(
            if (chatEnabled) {
                R.string.use_the_chat_for_communication
            } else {
                R.string.deaf_driver_message_body
            },
        )
        // The texts update even if the banner is already shown. The rest runs only when it first
        // appears: it hides the above-class banner, marks the trip card, hides itself after five
        // seconds and then shows any deferred above-class message.
        if (binding.swvDeafDriver.isVisible()) {
            return
        }
        binding.flAboveClassCar.showOrGone(false)
        binding.tripView.setDriverDeaf(true)
        binding.swvDeafDriver.showOrGone(true)
        handlers.add(
            {
                binding.swvDeafDriver.showOrGone(false)
                if (showAboveClass) {
                    showAboveClass = false
                    showAboveClassCarMessage()
                }
            },
            RunnableMethod.PostDelayed(TimeUnit.SECONDS.toMillis(5)),
        )
    }

    override fun sendSms(phone: String) {
        PhoneUtils.sendSms(this, phone)
    }

    override fun copyCarInfo(carInfo: String) {
        val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText("Car info", carInfo))
        Toast.makeText(this, R.string.car_info_has_been_copied, Toast.LENGTH_SHORT).show()
    }

    override fun showCreateNewOrderButton(show: Boolean) {
        binding.tripView.showCreateNewOrder(show)
    }

    override fun setDriverName(name: String) {
        binding.tripView.setDriverName(name)
    }

    override fun showDriverIcon(bitmap: Bitmap?) {
        binding.tripView.showDriverPhoto(bitmap)
    }

    override fun setPhoneNumber(phoneNumber: String?) {
        binding.tripView.setPhoneNumber(phoneNumber)
    }

    override fun setNewChatMessagesCount(count: Int) {
        binding.tripView.setNewChatMessagesCount(count)
    }

    override fun sendLocation(send: Boolean) {
        binding.shareLocationView.setSharingEnabled(send)
    }

    override fun showSendingLocation(show: Boolean) {
        binding.shareLocationView.showOrGone(show)
    }

    override fun setReceiver(receiver: Receiver?) {
        binding.tripView.setReceiver(receiver)
    }

    override fun hasLocationPermission(): Boolean {
        return this.isLocationPermissionGranted()
    }

    override fun hasGPSProvider(): Boolean {
        return this.isGPSProviderEnabled()
    }

    override fun showDriverCompletingPreviousOrder(endTripLocation: Location?) {
        // With a location, the status is set and a clickable end-point marker is shown with this
        // activity as listener; with null, the marker is cleared.
        if (endTripLocation != null) {
            binding.tripView.setStatus(R.string.the_driver_will_be_via)
            showMessage(null)
            binding.mapOverlayView.showEndDriverLocation(endTripLocation, this)
        } else {
            binding.mapOverlayView.showEndDriverLocation(null, null)
        }
    }

    override fun showPlannedTime(assignedTZ: String) {
        val calendar = Calendar.getInstance()
        val plannedDay = Calendar.getInstance()
        plannedDay.add(Calendar.DAY_OF_YEAR, 1)
        // Same conversion as onShowPlannedMessage: an ISO string, adjusted server time, shown as
        // HH:mm.
        calendar.timeInMillis = DateUtil.fixServerTime(DateUtil.formatISO8061ToLong(assignedTZ))
        val pureTime = SimpleDateFormat("HH:mm", App.supportedAppLocale.raw).format(calendar.time)
        binding.tripView.setStatus(R.string.the_driver_will_be_at)
        showMessage(null)
        binding.tripView.setTime(pureTime, R.color.colorOrange)
    }

    override fun openShareChooser(link: String, message: String) {
        val share = Intent(Intent.ACTION_SEND)
        share.putExtra(Intent.EXTRA_SUBJECT, message)
        share.putExtra(Intent.EXTRA_TEXT, link)
        share.type = "text/plain"
        startActivity(Intent.createChooser(share, message))
    }

    override fun onPreviewModeEnabled() {
        binding.tripView.showCancelButtons(false)
        binding.tripView.showCallDispatcher(false)
        binding.tripView.showCreateNewOrder(false)
        binding.tripView.showShare(false)
        binding.tripView.showTariff(false)
        binding.tripView.showCallDriverButton()
    }

    override fun loadOrderPreviewFromSocket(token: String) {
        val intent = OrderPreviewService.newIntent(this, token)
        orderPreviewConnection = emptyServiceConnection()
        // BIND_AUTO_CREATE starts OrderPreviewService for the token; the preview results handled
        // here arrive through the orderPreviewReceiver callbacks.
        bindService(intent, orderPreviewConnection!!, BIND_AUTO_CREATE)
    }

    override fun showPoints(points: List<LatLng>) {
        binding.mapOverlayView.showPoints(points)
    }

    override fun showPreload(show: Boolean) {
        binding.flPreload.showOrGone(show)
    }

    override fun setShareLoading(loading: Boolean) {
        binding.tripView.setShareLoading(loading)
    }

    override fun showCarIsReserved() {
        binding.tripView.setStatus(R.string.the_car_is_reserved)
    }

    override fun setDriverIsQueued(isQueued: Boolean) {
        // A queued driver hides the polyline, the car and the points; an unqueued one shows them.
        binding.mapOverlayView.showPolyline(!isQueued)
        binding.mapOverlayView.showCar(!isQueued)
        binding.mapOverlayView.showPoints(!isQueued)
    }

    override fun openChat(
        requestId: String,
        driverId: String,
        driverName: String,
        driverDeaf: Boolean,
    ) {
        startActivity(ChatActivity.newIntent(this, requestId, driverId, driverName, driverDeaf))
    }

    private fun initFlags() {
        // On API 23 and above, content is laid out under the status bar, and dark status-bar icons
        // are requested only outside night mode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.decorView.systemUiVisibility =
                if (this.isNightMode()) {
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                } else {
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                        View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                }
        }
    }

//    TripView callback
    override fun onOpenChatClicked(view: TripView) {
        presenter.openChat()
    }

    override fun onCallDriverClicked(view: TripView) {
        presenter.onCallDriverClick()
    }

    override fun onSendSmsDriverClicked(view: TripView) {
        presenter.onCallDriverClick()
    }

    override fun onDriversDeafStatusClicked(view: TripView) {
        showDeafDriver(TaxiServicePreference.chatAllowed)
    }

    override fun onCarInfoLongClicked(view: TripView) {
        presenter.copyCarInfo()
    }

    override fun onShareClicked(view: TripView) {
        presenter.requestShareLink()
    }

    override fun onCancelClicked(view: TripView) {
        presenter.onCancelClick()
    }

    override fun onCreateNewOrderClicked(view: TripView) {
        closeScreen()
    }

    override fun onPeekHeightChanged(view: TripView, peekHeightPx: Int) {
        // For example, with a peek of 300 px and 12.toPx() = 24, the message sits 324 px up and
        // the map bottom padding becomes 300 + 20.toPx().
        binding.llNotificationsContainer.setBottomMargin(peekHeightPx)
        binding.flMessageContainer.setBottomMargin(peekHeightPx + 12.toPx())
        mapBottomPadding = peekHeightPx + 20.toPx()
        updateMapPadding()
    }

    override fun onCallDispatcherClicked(view: TripView) {
        PhoneUtils.call(this, getString(R.string.call_phone))
    }

    private fun updateMapPadding() {
        val statusBarHeight = DisplayUtils.statusBarHeight(window)
        // The map and the overlay get the same padding, so overlay positions stay aligned with the
        // map.
        map?.setPadding(0, statusBarHeight, 0, mapBottomPadding)
        binding.mapOverlayView.setPadding(0, statusBarHeight, 0, mapBottomPadding)
    }

    // Swipes

    override fun onSwiped(view: SwipedWrapperView, type: SwipeType) {
        // Swiping the deaf-driver banner away shows the deferred above-class message at once
        // instead of waiting for the timeout.
        if (view.id == binding.swvDeafDriver.id && showAboveClass) {
            showAboveClass = false
            showAboveClassCarMessage()
        }
    }

    override fun setNotificationTopMargin(): Int {
        return 45.toPx()
    }

    override fun onGPSStateChanged() {
        presenter.updateShareLocationState()
    }

    override fun onEndDriverLocationClickListener() {
        binding.endDriverLocationView.show()
    }

    override fun onPreviewOrderReceived(response: PreviewOrderResponse) {
        presenter.onPreviewOrderLoaded(response)
    }

    override fun onPreviewStatusUpdated(newStatus: String) {
        presenter.onPreviewStatusUpdated(newStatus)
    }

    override fun onPreviewDriverLocationUpdated(latitude: Double, longitude: Double) {
        presenter.onPreviewDriverLocationUpdated(latitude, longitude)
    }

    override fun showCancelOrderProgress(show: Boolean) {
        // no-op
    }

    override fun showCreateOrderBtn(show: Boolean) {
        // no-op
    }

    override fun hideCancelOrderTextView() {
        // no-op
    }

    override fun hideTimer() {
        // no-op
    }
}
