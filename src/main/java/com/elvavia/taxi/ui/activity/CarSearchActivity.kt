/*
 * Runs the screen shown while a taxi order waits for a driver: a Google map with a search
 * animation and a cab overlay sits above a bottom trip panel, and a presenter decides what each
 * one shows. onCreate builds the presenter from the launch intent before the map, and onStart
 * subscribes to OrderProvider so each order update reaches the presenter, which calls back through
 * the View methods here. The map arrives asynchronously, so waypoints, the start address and the
 * panel's peek height are kept in fields and applied once the GoogleMap exists. User actions from
 * the trip panel, price, cancel and payment views go back to the presenter, while finding a
 * driver, cancelling or starting a new order finish this screen. Payment changes go through
 * PaymentWayActivity via an activity-result launcher, and Google Pay goes through
 * AutoResolveHelper and onActivityResult.
 */
package com.elvavia.taxi.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import com.google.android.gms.common.api.Status
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.wallet.AutoResolveHelper
import com.google.android.gms.wallet.PaymentData
import com.google.android.gms.wallet.PaymentDataRequest
import com.elvavia.taxi.App
import com.elvavia.taxi.OrderProvider
import com.elvavia.taxi.R
import com.elvavia.taxi.databinding.ActivityCarSearchBinding
import com.elvavia.taxi.extension.changeColor
import com.elvavia.taxi.extension.checkIsNeedDisableBuilding
import com.elvavia.taxi.extension.isNightMode
import com.elvavia.taxi.extension.isVisible
import com.elvavia.taxi.extension.safeAnimateCameraToBounds
import com.elvavia.taxi.extension.setAppStyle
import com.elvavia.taxi.extension.setBottomMargin
import com.elvavia.taxi.extension.showMyLocation
import com.elvavia.taxi.extension.showOrGone
import com.elvavia.taxi.extension.showOrInvisible
import com.elvavia.taxi.extension.toPx
import com.elvavia.taxi.features.address.MapAddress
import com.elvavia.taxi.features.chat.interactor.DefaultCarSearchInteractor
import com.elvavia.taxi.features.chat.model.FoundDriver
import com.elvavia.taxi.model.Cab
import com.elvavia.taxi.model.order.Order
import com.elvavia.taxi.model.order.Receiver
import com.elvavia.taxi.model.order.WayPoint
import com.elvavia.taxi.model.payment.PaymentMethod
import com.elvavia.taxi.model.payment.PaymentWay
import com.elvavia.taxi.presenter.CarSearchPresenterImpl
import com.elvavia.taxi.ui.customview.AcceptChangePaymentWayView
import com.elvavia.taxi.ui.customview.ChangePriceView
import com.elvavia.taxi.ui.customview.ConfirmCancelOrderView
import com.elvavia.taxi.ui.customview.TripView
import com.elvavia.taxi.ui.customview.swipedwrapper.SwipeType
import com.elvavia.taxi.ui.customview.swipedwrapper.SwipedWrapperView
import com.elvavia.taxi.ui.fragment.OrderMapFragment
import com.elvavia.taxi.ui.fragment.contract.ordermap.MapStateListener
import com.elvavia.taxi.util.DateUtil
import com.elvavia.taxi.util.DisplayUtils
import com.elvavia.taxi.util.PaymentHelper
import com.elvavia.taxi.util.PaymentsUtil
import com.elvavia.taxi.util.PhoneUtils
import com.elvavia.taxi.util.Rx2Utils
import com.elvavia.taxi.util.TaxiServicePreference
import com.elvavia.taxi.util.notifications.liveactivity.HideLiveActivityNotification
import com.elvavia.taxi.util.notifications.liveactivity.LiveActivityNotification
import com.elvavia.taxi.util.notifications.liveactivity.LiveActivityProvider
import io.reactivex.disposables.Disposable
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.concurrent.TimeUnit

/**
 * Serves as the presenter's View and as the callback for the trip panel, the accept-payment popup
 * and the swipe banner; it registers itself with these views in addCarSearchViewCallbacks and
 * initChangePaymentTypeSuggestions.
 */
class CarSearchActivity :
    BaseActivity(),
    CarSearchPresenterImpl.View,
    TripView.CarSearchCallback,
    AcceptChangePaymentWayView.Callback,
    SwipedWrapperView.Callback {

    /**
     * The location button recenters on the start address, and moveCameraToStartAddress hides the
     * button again.
     */
    private fun addLocationClickListener() {
        binding.fabLocation.setOnClickListener {
            moveCameraToStartAddress()
        }
    }

    private fun addCarSearchViewCallbacks() {
        binding.tripView.setCallback(this)
    }

    private fun addCancelOrderClickListener() {
        // Cancelling takes two steps: onCancelClicked only opens confirmCancel, and only its
        // confirm button reaches the presenter.
        binding.confirmCancel.setOnConfirmClickListener(
            object : ConfirmCancelOrderView.ConfirmClickListener {
                override fun onConfirmClick() {
                    presenter.onCancelClick()
                }
            },
        )
    }

    private fun addRaiseMessageClickListener() {
        // The banner is hidden and its flag cleared before the presenter is asked, the same
        // sequence openChangePriceScreen follows.
        binding.swvRaiseTariff.setOnClickListener {
            binding.swvRaiseTariff.showOrGone(false)
            isShovingRaiseMessage = false
            presenter.onAddPriceClick()
        }
    }

    /**
     * Acts only when the screen was started with ACTION_CHANGE_CAR. It runs after initPresenter
     * because it calls the presenter, and it overwrites the status and message texts before
     * showing the dialog.
     */
    private fun checkAction() {
        if (intent.action != null && intent.action == ACTION_CHANGE_CAR) {
            presenter.showDriverSkippedStatus()
            binding.tripView.setStatus(R.string.we_are_looking_for_another_driver)
            binding.tripView.setMessage(R.string.the_previous_driver_was_unable_to_perform_your_order)
            showChangeCarDialog()
        }
    }

    private fun initMap() {
        // When Google services are off, map stays null, so every map?. call in this class does
        // nothing and showCabs takes its setSkippedCabs branch.
        if (TaxiServicePreference.useGoogleService) {
            val mapReady = binding.flGoogleMapContainer
            mapReady.showOrGone(true)
            initGoogleMap()
        }
    }

    private fun initGoogleMap() {
        // The cast requires the layout's map_fragment to be an OrderMapFragment; if it is missing
        // or of another type, the cast throws.
        val supportMapFragment =
            supportFragmentManager.findFragmentById(R.id.map_fragment) as OrderMapFragment
        supportMapFragment
            .getMapAsync { gMap: GoogleMap ->
                map=gMap
                // Gestures stay off during the search animation; enableMapTouch turns them back on
                // once setOnAnimationEnded runs.
                gMap.uiSettings.setAllGesturesEnabled(false)
                gMap.uiSettings.isMyLocationButtonEnabled = false
                // Needed here because onPeekHeightChanged may have run while map was still null,
                // in which case its map?.setPadding did nothing.
                updateMapPadding()
                gMap.checkIsNeedDisableBuilding()
                // startAddress is set only if showWaypoints ran before the map was ready. The
                // CameraPosition arguments are target, zoom 18, tilt 0 and bearing 0, the same
                // view that moveCameraToStartAddress animates to.
                startAddress?.let {
                    gMap.moveCamera(
                        CameraUpdateFactory
                            .newCameraPosition(
                                CameraPosition(
                                    it.location.toLatLng(),
                                    18F, 0F, 0F
                                )
                            )
                    )
                }
                binding.mapOverlayView.init(gMap)
                // Called again here because the call in onResume may have run while map was still
                // null, and then its map?.let block did nothing.
                initSearchAnimView()
                gMap.setAppStyle(context = this)
                gMap.showMyLocation(this)
                seeMapTouchListener(gMap,supportMapFragment)
            }
    }

    private fun seeMapTouchListener(map: GoogleMap, mapFragment: OrderMapFragment){
        // The listener is kept in a field. Touches only reveal the location button after
        // searchAnimEnded is true, so touching during the animation changes nothing.
        mapStateListener = object : MapStateListener(map, mapFragment) {
            override fun onMapTouch() {
                if (searchAnimEnded){
                    binding.fabLocation.showOrInvisible(true)
                    isShowingLocationButton = true
                }
            }
            override fun onMapReleased() {
            }
        }
    }


    /**
     * Runs inside the init callback, right after the search view is set up: it shows the overlay,
     * tells the presenter, unlocks gestures, and sets the flag that lets map touches show the
     * location button.
     */
    private fun setOnAnimationEnded() {
        binding.mapOverlayView.visibility = View.VISIBLE
        presenter.onEndSearchAnimation()
        enableMapTouch()
        searchAnimEnded = true
    }

    private fun setOnCameraListener() {
        // Both views redraw on every camera move so that their drawings stay aligned with the map
        // as it pans or zooms.
        map?.setOnCameraMoveListener {
            binding.searchAnimView.onCameraMove()
            binding.mapOverlayView.onCameraMove()
        }
    }

    private fun enableMapTouch() {
        // Order matters: enabling all gestures would also turn rotate and tilt on, so those two
        // are switched off afterwards.
        map?.uiSettings?.setAllGesturesEnabled(true)
        map?.uiSettings?.isRotateGesturesEnabled = false
        map?.uiSettings?.isTiltGesturesEnabled = false
    }

    private fun initPresenter() {
        // Must run before initMap, checkAction and the listeners, all of which use the lateinit
        // presenter; any earlier access throws UninitializedPropertyAccessException.
        presenter = CarSearchPresenterImpl(this)
        presenter.initialize(intent)
    }

    private fun showChangeCarDialog() {
        // The arguments are the title, the message and the single button's label.
        binding.simpleAlertView.show(
            getString(R.string.status_response_order_search),
            getString(R.string.change_car),
            getString(R.string.text_ok),
        )
    }

    override fun showPayment(paymentType: PaymentWay, mask: String?) {
        binding.tripView.setPaymentType(type = paymentType, mask = mask)
    }

    override fun onPriceChanged(price: Int) {
        binding.tripView.setPrice(price)
    }

    override fun setOverdraft(overdraft: Int) {
        binding.tripView.setOverdraft(overdraft)
    }

    override fun openPerformanceOrderScreen(orderId: String) {
        startPerformanceOrderActivity(orderId)
    }

    private fun startPerformanceOrderActivity(orderId: String) {
        // The order subscription is disposed before leaving so that no further order updates reach
        // the presenter; finish removes this screen from the back stack.
        DefaultCarSearchInteractor.handleCurrentDriver(orderId)
        Rx2Utils.disposeIfNeeded(sbOrder)
        val intent = Intent(this, PerformanceOrderActivity::class.java)
        intent.putExtra("extra_order_complete_object", orderId)
        startActivity(intent)
        finish()
    }

    override fun openChangePriceScreen(minValue: Int, currentValue: Int, maxValue: Int, discount: Int) {
        binding.swvRaiseTariff.showOrGone(false)
        isShovingRaiseMessage = false
        // The chosen price goes back to the presenter through onAcceptClick; the raise banner is
        // hidden first so it does not stay on screen behind the price view.
        binding.changePriceView.setPrice(ChangePriceView.Price(minValue, currentValue, maxValue, discount), false, onAcceptClick = {
            presenter.setOrderPrice(it)
        })
        binding.changePriceView.show()
    }

    /**
     * Set in initPresenter during onCreate.
     */
    private lateinit var presenter: CarSearchPresenterImpl
    /**
     * Exists only between onStart and onStop, and is also disposed when the trip screen opens.
     */
    private var sbOrder: Disposable? = null
    /**
     * Stays false until setOnAnimationEnded; onMapTouch checks it.
     */
    internal var searchAnimEnded = false
    /**
     * The trip panel's last peek height in pixels, reapplied by updateMapPadding when the map
     * becomes ready.
     */
    private var mapBottomPadding = 0

    /**
     * Null until getMapAsync delivers, and stays null when Google services are off.
     */
    private var map: GoogleMap? = null
    /**
     * A copy of the last polyline passed to showPolyline.
     */
    private val poly: MutableList<LatLng> = ArrayList()
    /**
     * Replaced as a whole by showWaypoints and read by initSearchAnimView.
     */
    private val waypoints: MutableList<WayPoint> = ArrayList()
    private val mapAddresses: MutableList<MapAddress> = ArrayList()
    /**
     * The first waypoint from showWaypoints; both camera moves to the start address depend on it.
     */
    private var startAddress: WayPoint? = null

    /**
     * Inflated on first access, which is setContentView in onCreate.
     */
    internal val binding by lazy {
        ActivityCarSearchBinding.inflate(layoutInflater)
    }
    internal var isShowingLocationButton = false

    /**
     * Created only on the first Google Pay request.
     */
    private val paymentsClient  by lazy {
        PaymentsUtil.createPaymentsClient(this)
    }

    private fun initFlags() {
        // LIGHT_STATUS_BAR exists from API 23 on. In night mode the flag is left out so that the
        // status bar icons stay light. LAYOUT_FULLSCREEN lets content draw under the status bar,
        // which is why updateMapPadding adds statusBarHeight as top padding.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val flags =
                if (isNightMode()) View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                else View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            window.decorView.systemUiVisibility = flags
        }
    }

    /**
     * The order is required: the view exists before the presenter, the presenter is initialized
     * from the intent before the map and the action check use it, and listeners are attached last.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        initFlags()
        initPresenter()
        initMap()
        checkAction()
        addClickListener()
        binding.confirmCancel.showAlert = false
    }

    private fun addClickListener() {
        addLocationClickListener()
        addCancelOrderClickListener()
        addRaiseMessageClickListener()
        addCarSearchViewCallbacks()
    }

    /**
     * There are two onCancelClicked overloads, told apart by parameter type; this one belongs to
     * the trip panel and only opens the confirmation.
     */
    override fun onCancelClicked(view: TripView) {
        binding.confirmCancel.show()
    }

    override fun onChangePriceClicked(view: TripView) {
        presenter.onAddPriceClick()
    }

    override fun onChangePaymentWayClicked(view: TripView) {
        presenter.onChangePaymentWayClicked()
    }

    override fun onCallDispatcherClicked(view: TripView) {
        // Calls the dispatcher number stored in string resources.
        val phone = getString(R.string.call_phone)
        PhoneUtils.call(this, phone)
    }

    override fun onCreateNewOrderClicked(view: TripView) {
        // Finishing returns to the previous screen; no order data is passed back.
        finish()
    }

    override fun onChangeClicked(view: AcceptChangePaymentWayView) {
        // Accepting the suggestion switches the order to CASH and passes null for both other
        // arguments.
        presenter.changePaymentType(PaymentWay.CASH, null, null)
    }

    override fun onCancelClicked(view: AcceptChangePaymentWayView) {
        // Declining hides the suggestion banner; swiping it away in onSwiped does the same.
        presenter.showChangePaymentSuggestion(false)
    }

    /**
     * The peek height serves as both map padding and the action layout's margin so that the map
     * content and the buttons stay above the panel. For example, a 300 px peek gives a bottom
     * padding of 300 and a bottom margin of 300.
     */
    override fun onPeekHeightChanged(view: TripView, peekHeightPx: Int) {
        mapBottomPadding = peekHeightPx
        updateMapPadding()
        binding.llActionLayout.setBottomMargin(peekHeightPx)
    }

    /**
     * The map, the search animation view and the overlay get the same padding so that their
     * drawings line up. The map is skipped while it is null.
     */
    private fun updateMapPadding() {
        val statusBarHeight = DisplayUtils.statusBarHeight(window)
        map?.setPadding(0, statusBarHeight, 0, mapBottomPadding)
        binding.searchAnimView.setPadding(0, statusBarHeight, 0, mapBottomPadding)
        binding.mapOverlayView.setPadding(0, statusBarHeight, 0, mapBottomPadding)
    }
    override fun onSwiped(view: SwipedWrapperView, type: SwipeType) {
        // Only the change-payment banner is matched by id here; it is the only wrapper this class
        // registers as a callback for.
        if (view.id == binding.swvChangePaymentWay.id) presenter.showChangePaymentSuggestion(false)
    }

    override fun onTextChangePrice(textPrice: String) {
    }

    override fun showPriceProgress(show: Boolean) {
    }

    override fun onStart() {
        super.onStart()
        // Every emitted order goes to the presenter. Because the subscription is disposed in
        // onStop, updates arrive only while the screen is started.
        sbOrder = OrderProvider.subscribe()
            .subscribe({ order: Order -> presenter.onGetOrder(order) }, { throwable: Throwable ->  })
    }

    override fun onStop() {
        super.onStop()
        Rx2Utils.disposeIfNeeded(sbOrder)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The presenter and the trip panel each get their own teardown call.
        presenter.onDestroy()
        binding.tripView.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        presenter.resume()
        // Runs on every resume, but the presenter's tryToInitSearchAnimView decides whether the
        // callback runs, and the inner map?.let does nothing until the map exists.
        initSearchAnimView()
    }

    override fun onPause() {
        super.onPause()
        presenter.pause()
    }

    public override fun showNotHaveBalanceDialog(amount: Int) {
        // No action is attached to cancel (null). OK raises the cash tariff by amount and shows
        // cash on the panel right away, without waiting for the presenter.
        binding.simpleAlertView.show(
            getString(R.string.change_to_cash_title),
            getString(R.string.no_have_balance_dialog_body),
            getString(R.string.cancel),
            getString(R.string.text_ok),
            null,
            {
                presenter.onRiseCashTariff(amount)
                binding.tripView.setPaymentType(PaymentWay.CASH, null)
            }
        )
    }

    override fun showNetworkErrorMessage() {
        Toast.makeText(this, R.string.network_error, Toast.LENGTH_SHORT).show()
    }

    override fun showAddresses(points: List<WayPoint>, mapAddresses: List<MapAddress>) {
        // Only the panel is updated; showWaypoints supplies the map data.
        binding.tripView.setAddresses(points, mapAddresses)
    }

    override fun showWaypoints(points: List<WayPoint>, mapAddresses: List<MapAddress>) {
        // Throws IndexOutOfBoundsException when points is empty. The lists are cleared before they
        // are filled, so repeated calls replace the stored data rather than add to it.
        startAddress = points[0]
        waypoints.clear()
        waypoints.addAll(points)
        this.mapAddresses.clear()
        this.mapAddresses.addAll(mapAddresses)
    }

    override fun showOrderCarSearchComment(comment: String) {
        binding.tripView.setComment(comment)
    }

    override fun showTariff(product: String) {
        binding.tripView.setTariff(product)
    }

    override fun closeScreen() {
        finish()
    }

    override fun showCarFoundMessage() {
        // The arguments are the title, the message, the "no" and "yes" labels, and then two
        // actions: the first opens the trip screen for the presenter's order, the second approves
        // cancelling.
        binding.simpleAlertView.show(
            getString(R.string.text_attention),
            getString(R.string.car_found_dialog_message),
            getString(R.string.text_no),
            getString(R.string.text_yes),
            { startPerformanceOrderActivity(presenter.orderId) },
            { presenter.onApproveCancelClick() },
        )
    }

    override fun showPreorderInfo(assignedTZ: String, sendingTZ: String) {

        val planned = Calendar.getInstance()
        val today = Calendar.getInstance()
        val tomorrow = Calendar.getInstance()
        tomorrow.add(Calendar.DAY_OF_YEAR, 1)

        // The server time string is parsed to milliseconds and passed through
        // DateUtil.fixServerTime before it is formatted.
        planned.timeInMillis = DateUtil.fixServerTime(DateUtil.formatISO8061ToLong(assignedTZ))
        // Unlike showPreorderStartTime, these formatters use the default locale.
        val timeFormat = SimpleDateFormat("HH:mm")
        val time = timeFormat.format(planned.time)
        val dateFormat = SimpleDateFormat("dd.MM")
        val date = dateFormat.format(planned.time)

        // Days are matched by DAY_OF_YEAR alone. A plan today gives "today", a plan tomorrow gives
        // the "on" text plus "tomorrow", and any other day gives "on" plus the dd.MM date.
        val day: String = when {
            today[Calendar.DAY_OF_YEAR] == planned[Calendar.DAY_OF_YEAR] -> getString(R.string.today)
            tomorrow[Calendar.DAY_OF_YEAR] == planned[Calendar.DAY_OF_YEAR] -> getString(R.string.on) + " " + getString(R.string.tomorrow)
            else -> getString(R.string.on) + " " + date
        }
        val statusRef = String.format(
            getString(R.string.planned),
            day,
        )

        // With time "14:30", status ends in that time, so the color span runs from length minus 5
        // to length and covers exactly those five characters.
        val status = "$statusRef $time"
        // The planned time at the end of the status is highlighted
        val coloredStatus = status.changeColor(
            color = ContextCompat.getColor(this, R.color.colorOrange),
            start = status.length - time.length,
            end = status.length
        )
        binding.tripView.setStatus(coloredStatus)

        val sendingTimeTZ = DateUtil.formatISO8061ToLong(sendingTZ)
        val sendingTime = Calendar.getInstance()
        sendingTime.timeInMillis = DateUtil.fixServerTime(sendingTimeTZ)
        var sendingDate = dateFormat.format(sendingTime.time)
        val sendingTimeFormated = timeFormat.format(sendingTime.time)

        // The sending date follows the same day matching, but the tomorrow case here has no "on"
        // prefix, and any other day keeps the dd.MM text.
        if (today[Calendar.DAY_OF_YEAR] == sendingTime[Calendar.DAY_OF_YEAR]) {
            sendingDate = getString(R.string.today)
        } else if (tomorrow[Calendar.DAY_OF_YEAR] == sendingTime[Calendar.DAY_OF_YEAR]) {
            sendingDate = getString(R.string.tomorrow)
        }

        // The format string takes the sending date first and the time second.
        val msg = String.format(
            getString(R.string.search_for_a_car_formatting),
            sendingDate,
            sendingTimeFormated,
        )
        binding.tripView.setMessage(msg)
    }

    override fun showCarSearchInfo(@StringRes statusRes: Int, @StringRes messageRes: Int) {
        binding.tripView.setStatus(statusRes)
        binding.tripView.setMessage(messageRes)
    }

    override fun cancelOrder(order: Order) {
        // The cancelled order is handed to MainOrderActivity under action "action_cancel_task"
        // before this screen finishes.
        val intent = Intent(this, MainOrderActivity::class.java)
        intent.action = "action_cancel_task"
        intent.putExtra("key_order", order)
        startActivity(intent)

        // The live-activity notification is hidden twice, through the provider update and through
        // a direct hide, both by order id.
        LiveActivityProvider.update(HideLiveActivityNotification(order.id))
        LiveActivityNotification.hide(order.id)

        finish()
    }

    override fun showPolyline(poly: List<LatLng>) {
        // The search animation gets the route at once; the copy in poly is only stored.
        binding.searchAnimView.setPolyline(poly)
        this.poly.clear()
        this.poly.addAll(poly)
    }

    override fun showCabs(data: List<Cab>) {
        // Before the map exists, the cabs are handed to setSkippedCabs instead of being drawn.
        map?.let {
            binding.mapOverlayView.showCabs(data)
        } ?: run{
            binding.mapOverlayView.setSkippedCabs(data)
        }

    }

    override fun onBackPressed() {
        // Each back press closes only the first open layer, in this order: alert, expanded panel,
        // price editor, cancel confirmation, price suggestion. Default back handling runs only
        // when none of them is open.
        if (binding.simpleAlertView.isVisible())
            binding.simpleAlertView.hide()
        else if (binding.tripView.canCollapse())
            binding.tripView.collapse()
        else if (binding.changePriceView.isVisible())
            binding.changePriceView.hide()
        else if (binding.confirmCancel.isVisible())
            binding.confirmCancel.hide()
        else if (binding.priceSuggestView.isVisible())
            binding.priceSuggestView.hide()
        else
            super.onBackPressed()
    }

    override fun showSuggestDialog(value: Int) {
        // While the price editor is open, no suggestion is shown. Accepting one hides the raise
        // banner and adds value through the presenter.
        if (binding.changePriceView.isVisible()) return
        binding.priceSuggestView.setAddPrice(value) {
            binding.swvRaiseTariff.showOrGone(false)
            presenter.addPrice(value)
        }
        binding.priceSuggestView.show()
    }

    override fun showAddValueSuggestView(text: String) {
        binding.tvRaiseTariff.text = text
        binding.swvRaiseTariff.showOrGone(true)
        isShovingRaiseMessage = true
    }

    override fun showCreateNewOrderButton(show: Boolean) {
        binding.tripView.showCreateNewOrder(show)
    }

    override fun showNewOrderTimer(timeSeconds: Int) {
        binding.tripView.showTimer(true)
        // timeSeconds is read as seconds through TimeUnit.SECONDS.
        binding.tripView.startTimer(timeSeconds, TimeUnit.SECONDS)
    }

    override fun hideNewOrderTimer() {
        binding.tripView.showTimer(false)
    }

    override fun showFoundDriver(driver: FoundDriver?) {
        binding.tripView.showFoundDriver(driver)
        // A null driver means the search goes on for another driver, so the status texts change to
        // match.
        if (driver != null) {
            binding.swvRaiseTariff.showOrGone(false)
            binding.tripView.setStatus(R.string.connecting_to_your_driver)
            binding.tripView.setMessage(R.string.after_confirming_order_driver_will_go)
        } else {
            binding.tripView.setStatus(R.string.we_are_looking_for_another_driver)
            binding.tripView.setMessage(R.string.the_previous_driver_was_update_to_take_your_order)
        }
    }

    override fun moveCameraToBounds(bounds: LatLngBounds) {
        // The 70 dp edge padding is converted to pixels.
        map?.safeAnimateCameraToBounds(bounds, 70.toPx())
    }

    override fun moveCameraToStartAddress() {
        // Does nothing when no start address is known yet, so in that case the location button
        // stays visible.
        startAddress?.let {
            val cameraPosition = CameraPosition(
                it.location.toLatLng(),
                18F, 0F, 0F
            )
            map?.animateCamera(
                CameraUpdateFactory
                    .newCameraPosition(cameraPosition)
            )
            binding.fabLocation.showOrGone(false)
            isShowingLocationButton = false
        }
    }

    override fun showDriverIcon(bitmap: Bitmap?) {
        binding.tripView.showDriverPhoto(bitmap)
    }

    override fun setPhoneNumber(number: String?) {
        binding.tripView.setPhoneNumber(number)
    }

    override fun setReceiver(receiver: Receiver?) {
        binding.tripView.setReceiver(receiver)
    }

    override fun showPreorderStartTime(time: String) {
        val planned = Calendar.getInstance()
        val tomorrow = Calendar.getInstance()
        tomorrow.add(Calendar.DAY_OF_YEAR, 1)

        planned.timeInMillis = DateUtil.fixServerTime(DateUtil.formatISO8061ToLong(time))
        // The time is formatted in the app's locale rather than the default one.
        val timeFormat = SimpleDateFormat("HH:mm", App.supportedAppLocale.raw)
        val timeStr = timeFormat.format(planned.time)

        binding.tripView.setPlannedTime(timeStr)
    }

    override fun showChangePayment(show: Boolean, isCash: Boolean) {
        // Whether the change entry is shown and whether it is marked as cash are set separately.
        binding.tripView.showChangePaymentWay(show)
        binding.tripView.setChangePaymentWayType(isCash)
    }

    override fun openPaymentsScreen(paymentWay: PaymentWay, paymentMethod: PaymentMethod?) {
        val intent = PaymentWayActivity.newIntent(
            packageContext = this,
            paymentWay = paymentWay,
            activeOrder = true,
            paymentMethod = paymentMethod,
        )
        // The result is handled by paymentWayResultLauncher.
        paymentWayResultLauncher.launch(intent)
    }

    /**
     * Registered as a field initializer so that it is in place before the activity starts, which
     * registerForActivityResult requires.
     */
    private val paymentWayResultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        // Only RESULT_OK and 246 are accepted; any other result is ignored.
        if (it.resultCode in setOf(RESULT_OK, 246)) {
            // The presenter is called only when "payment_way" is present. A value that fails its
            // cast arrives as null, and a missing "payment_method" is passed as null.
            if (it.data?.extras?.containsKey("payment_way") == true) {
                presenter.selectPaymentMethodForCurrentOrder(
                    paymentWay = it.data?.extras?.getSerializable("payment_way") as? PaymentWay,
                    paymentMethod = it.data?.extras?.getSerializable("payment_method") as? PaymentMethod,
                )
            }
        }
    }

    override fun showPaymentWayChangedMessage(type: PaymentWay) {
        // Any type other than CARD or GOOGLE_PAY shows the cash text and icon.
        when (type) {
            PaymentWay.CARD -> {
                binding.tvPaymentWayChanged.setText(R.string.the_payment_method_has_been_changed_to_card)
                binding.ivPaymentWayChanged.setImageResource(R.drawable.ic_card_white)
            }
            PaymentWay.GOOGLE_PAY -> {
                binding.tvPaymentWayChanged.setText(R.string.the_payment_method_has_been_changed_to_google_pay)
                binding.ivPaymentWayChanged.setImageResource(R.drawable.ic_google_pay)
            }
            else -> {
                binding.tvPaymentWayChanged.setText(R.string.the_payment_method_has_been_changed_to_cash)
                binding.ivPaymentWayChanged.setImageResource(R.drawable.ic_change_payment_way_cash_white)
            }
        }
        // The two swipe types are passed together to show.
        binding.tswvPaymentWayChanged.show(SwipeType.LEFT_TO_RIGHT, SwipeType.RIGHT_TO_LEFT)
    }

    override fun openGooglePayRequest(amount: Int) {
        // The Int amount is multiplied by a Long, so the product is computed in Long and cannot
        // overflow Int.
        val amountInCents: Long = amount * PaymentsUtil.CENTS.toLong()
        val paymentDataRequestJson: JSONObject =
            PaymentsUtil.getPaymentDataRequest(amountInCents) ?: return
        val request: PaymentDataRequest =
            PaymentDataRequest.fromJson(paymentDataRequestJson.toString())
        // The result comes back in onActivityResult with request code RC_LOAD_PAYMENT_DATA
        AutoResolveHelper.resolveTask(
            paymentsClient.loadPaymentData(request),
            this,
            PaymentHelper.RC_LOAD_PAYMENT_DATA,
        )
    }

    /**
     * For request RC_LOAD_PAYMENT_DATA: on RESULT_OK, the payment data goes to the presenter only if it can be read
     * from the intent. On RESULT_ERROR, a toast is shown only if a status is present. Any other
     * result code does nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // super is called first so that results for other request codes reach the base class;
        // those codes fall through the outer when.
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            PaymentHelper.RC_LOAD_PAYMENT_DATA -> when (resultCode) {
                RESULT_OK -> data?.let { intent ->
                    PaymentData.getFromIntent(intent)?.let(presenter::onGetPaymentData)
                }
                AutoResolveHelper.RESULT_ERROR -> {
                    val status: Status? = AutoResolveHelper.getStatusFromIntent(data)
                    if (status != null) Toast.makeText(
                        this,
                        R.string.something_went_wrong,
                        Toast.LENGTH_SHORT,
                    ).show()
                }
            }
        }
    }

    override fun showChangePaymentSuggestion(show: Boolean) {
        // The banner enters left-to-right and leaves right-to-left.
        if (show)
            binding.swvChangePaymentWay.show(SwipeType.LEFT_TO_RIGHT)
        else
            binding.swvChangePaymentWay.hide(SwipeType.RIGHT_TO_LEFT)
    }

    override fun initChangePaymentTypeSuggestions(
        title: String,
        body: String,
        popupTitle: String,
        popupBody: String,
        ) {
        // Banner and popup texts come from the presenter.
        binding.tvChangePaymentWayTitle.setText(title)
        binding.tvChangePaymentWayBody.setText(body)

        // Tapping the banner opens the confirmation popup rather than changing the payment
        // directly.
        binding.swvChangePaymentWay.setOnClickListener {
            binding.acceptChangePaymentWayView.show()
        }

        binding.acceptChangePaymentWayView.setTitle(popupTitle)
        binding.acceptChangePaymentWayView.setDescription(popupBody)
        // Until this runs, neither the popup nor the banner reports to this class, so
        // onChangeClicked, its onCancelClicked and onSwiped depend on this setup.
        binding.acceptChangePaymentWayView.setCallback(this)
        binding.swvChangePaymentWay.setCallback(this)
    }

    override fun showChangePaymentTypeError() {
        binding.tswvChangePaymentWayError.show(SwipeType.LEFT_TO_RIGHT, SwipeType.RIGHT_TO_LEFT)
    }

    override fun showChangePaymentTypeErrorMaxAmount() {
        val message = getString(R.string.the_maximum_amount_of_a_card_order)
        // The spaces on both sides of the amount separate it from the message and the currency.
        val amount = " ${TaxiServicePreference.cardPaymentMaxRequestAmount} "
        val currency = getString(R.string.uah)
        val spannableString = SpannableString(message + amount + currency)
        // Both spans cover the amount, spaces included. With a 30-character message and " 5000 "
        // (6 characters) they cover positions 30 to 36, so only the amount is enlarged by the
        // RelativeSizeSpan factor and made bold.
        spannableString.setSpan(
            RelativeSizeSpan(1.1429f),
            message.length,
            message.length + amount.length,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE,
        )
        spannableString.setSpan(
            StyleSpan(Typeface.BOLD),
            message.length,
            message.length + amount.length,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE,
        )
        binding.tvChangePaymentWayErrorMaxAmount.text = spannableString
        binding.tswvChangePaymentWayErrorMaxAmount.show(SwipeType.LEFT_TO_RIGHT, SwipeType.RIGHT_TO_LEFT)
    }

    /**
     * Kept so the touch listener made in seeMapTouchListener stays referenced.
     */
    private var mapStateListener: MapStateListener? = null
    private var isShovingRaiseMessage = false
    private fun initSearchAnimView() {
        // The presenter decides whether and when the callback runs. The map check inside it makes
        // the call do nothing before the map is ready, so both onResume and initGoogleMap call it.
        presenter.tryToInitSearchAnimView {
            map?.let {
                binding.searchAnimView.init(it)
                binding.searchAnimView.setWaypoints(waypoints, mapAddresses)
                setOnAnimationEnded()
                setOnCameraListener()
            }
        }
    }

    override fun setNotificationTopMargin(): Int {
        // 45 dp converted to pixels.
        return 45.toPx()
    }

    companion object {
        const val EXTRA_ORDER = "extra_order"
        const val EXTRA_IS_NEW = "extra_new"
        const val ACTION_CHANGE_CAR = "action_change_car"
        /**
         * Puts the order id and the new-order flag in the intent under the keys above.
         * ACTION_CHANGE_CAR is not set here; callers set the action themselves so that checkAction
         * responds to it.
         */
        fun newIntent(packageContext: Context, orderId: String, isNew: Boolean): Intent {
            return Intent(packageContext, CarSearchActivity::class.java)
                .putExtra(EXTRA_ORDER, orderId)
                .putExtra(EXTRA_IS_NEW, isNew)
        }
    }
}
