/*
 * Runs the taxi order-creation screen: a map with the user and route markers, collapsible address
 * sheets, a tariff panel and many overlay views. The fragment is the View of OrderPresenterImpl.
 * It forwards lifecycle events, clicks and results from launched screens to the presenter, and the
 * presenter calls back through the overridden View methods to update the map and views. Results
 * come back in two ways: through onActivityResult, keyed by request code, and through two Activity
 * Result launchers for payment and delivery. The view binding exists only between onCreateView and
 * onDestroyView, so delayed work goes through the handler set or reads _binding null-safely.
 */
package com.elvavia.taxi.ui.fragment

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.location.Location
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.DrawableRes
import androidx.fragment.app.Fragment
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.wallet.PaymentsClient
import com.elvavia.taxi.R
import com.elvavia.taxi.databinding.FragmentCreateOrderBinding
import com.elvavia.taxi.extension.safePost
import com.elvavia.taxi.extension.showOrGone
import com.elvavia.taxi.extension.toLatLng
import com.elvavia.taxi.extension.toPx
import com.elvavia.taxi.model.DeliveryInfo
import com.elvavia.taxi.model.payment.PaymentMethod
import com.elvavia.taxi.model.payment.PaymentWay
import com.elvavia.taxi.presenter.OrderPresenterImpl
import com.elvavia.taxi.ui.activity.OnBackPressedListener
import com.elvavia.taxi.ui.activity.OnOpenChangeCityListener
import com.elvavia.taxi.ui.activity.OverdraftListActivity
import com.elvavia.taxi.ui.activity.contract.OrderFragmentInteraction
import com.elvavia.taxi.ui.customview.AddressView
import com.elvavia.taxi.ui.customview.AnotherCityView
import com.elvavia.taxi.ui.customview.AnotherPassengerView
import com.elvavia.taxi.ui.customview.EnableGPSView
import com.elvavia.taxi.ui.customview.EntranceView
import com.elvavia.taxi.ui.customview.OverdraftView
import com.elvavia.taxi.ui.customview.ProductDetailView
import com.elvavia.taxi.ui.customview.TariffView
import com.elvavia.taxi.ui.customview.UserStatusView
import com.elvavia.taxi.ui.customview.mapaddress.EndMapAddressView
import com.elvavia.taxi.ui.customview.mapaddress.StartMapAddressView
import com.elvavia.taxi.ui.customview.selectcity.SelectCityView
import com.elvavia.taxi.ui.dialog.AnotherPassengerDialog
import com.elvavia.taxi.ui.dialog.DeliveryDetailsView
import com.elvavia.taxi.util.DestroyableHandlerSet
import com.elvavia.taxi.util.FileUtil
import com.elvavia.taxi.util.KeyClass
import com.elvavia.taxi.util.PaymentsUtil
import com.elvavia.taxi.util.RunnableMethod
import com.elvavia.taxi.util.TaxiServicePreference
import com.elvavia.taxi.util.UserSettingsPref
import com.elvavia.taxi.util.map.BearingToNorthProvider
import com.elvavia.taxi.util.map.MarkerAnimation
import com.elvavia.taxi.util.routeanimator.MapRouteAnimator
import com.elvavia.taxi.util.routeanimator.TariffMapRouteAnimator
import java.util.Timer
import com.elvavia.taxi.extension.checkIsNeedDisableBuilding
import com.elvavia.taxi.extension.isVisible
import com.elvavia.taxi.extension.showOrInvisible
import com.elvavia.taxi.model.Address
import com.elvavia.taxi.ui.activity.NewsActivity
import com.elvavia.taxi.ui.activity.login.LoginActivity
import android.content.Context
import android.net.Uri
import android.provider.ContactsContract
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.wallet.AutoResolveHelper
import com.google.android.gms.wallet.PaymentData
import com.elvavia.taxi.extension.safePostDelayed
import com.elvavia.taxi.features.address.MapAddress
import com.elvavia.taxi.features.favourites.ParcelableFavouriteAddress
import com.elvavia.taxi.model.SerializableContainerArrays
import com.elvavia.taxi.model.order.WayPoint
import com.elvavia.taxi.model.optionsride.OptionsRideData
import com.elvavia.taxi.model.product.Product
import com.elvavia.taxi.ui.customview.swipedwrapper.SwipeType
import io.sentry.android.core.SentryLogcatAdapter
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.LatLngBounds
import com.elvavia.taxi.extension.safeAnimateCameraToBounds
import com.elvavia.taxi.ui.activity.addcomment.AddCommentActivity
import java.io.Serializable
import android.animation.ValueAnimator
import com.elvavia.taxi.model.AddressType
import com.elvavia.taxi.model.order.Order
import com.elvavia.taxi.service.OrderForegroundService
import com.elvavia.taxi.ui.activity.CarSearchActivity
import com.elvavia.taxi.ui.activity.PaymentWayActivity
import com.elvavia.taxi.ui.activity.PerformanceOrderActivity
import com.elvavia.taxi.ui.activity.SplashActivity
import com.elvavia.taxi.util.PhoneUtils
import com.elvavia.taxi.util.notifications.OrderNotification
import com.elvavia.taxi.util.notifications.liveactivity.LiveActivityProvider
import java.util.TimerTask
import java.util.concurrent.TimeUnit
import com.google.android.gms.wallet.PaymentDataRequest
import com.elvavia.taxi.extension.setBottomMargin
import com.elvavia.taxi.model.AppNotification
import com.elvavia.taxi.model.Cab
import com.elvavia.taxi.ui.activity.EvaluateRideAndCancelActivity
import com.elvavia.taxi.ui.activity.FragmentContainerActivity
import com.elvavia.taxi.ui.activity.PassengerNotificationActivity
import com.elvavia.taxi.ui.activity.PreorderActivity
import com.elvavia.taxi.ui.customview.ChangePriceView
import com.elvavia.taxi.util.ErrorMessage
import kotlin.math.roundToLong
import android.widget.RelativeLayout
import com.elvavia.taxi.extension.setMargin
import com.elvavia.taxi.features.favourites.FavouriteAddress
import com.elvavia.taxi.model.Ride
import com.elvavia.taxi.model.city.TaxiService
import com.elvavia.taxi.model.surcharge.PostPayment
import com.elvavia.taxi.ui.activity.AddressesActivity
import com.elvavia.taxi.ui.activity.SelectOnMapActivity
import kotlin.math.max
import kotlin.math.min
import com.elvavia.taxi.ui.activity.AddUnknownAddressActivity
import com.elvavia.taxi.ui.activity.BaseNotificationActivity
import com.elvavia.taxi.ui.activity.favourites.AddFavouriteType
import com.elvavia.taxi.ui.activity.favourites.FavouritesActivity
import com.elvavia.taxi.ui.activity.promotioncodes.PromotionCodesActivity
import com.elvavia.taxi.ui.activity.promotioncodes.view.SelectPromotionCodeItem
import android.graphics.Color
import com.elvavia.taxi.extension.getAttrColor
import com.elvavia.taxi.ui.activity.delivery.DeliveryActivity

/**
 * Implements many custom-view callback interfaces, so each child view reports to this one object.
 * Most callbacks do little more than pass the event to the presenter, sometimes first closing or
 * collapsing the view that raised it.
 */
class CreateOrderFragment : Fragment(),
    OrderPresenterImpl.View,
    OnBackPressedListener,
    AddressView.Callback,
    UserStatusView.Callback,
    TariffView.Callback,
    StartMapAddressView.Callback,
    EntranceView.Callback,
    EndMapAddressView.Callback,
    ProductDetailView.Callback,
    OnOpenChangeCityListener,
    SelectCityView.Callback,
    EnableGPSView.Callback,
    AnotherCityView.Callback,
    AnotherPassengerView.Callback,
    AnotherPassengerDialog.Callback,
    DeliveryDetailsView.Callback {

    /**
     * Request and result codes shared with onActivityResult.
     * REQUEST_CODE_PAY_OVERDRAFT_BEFORE_TRIP and OVERDRAFT have the same value, 1467.
     */
    companion object {

        /**
         * Has the same value as OVERDRAFT, so onActivityResult cannot tell a result from
         * openPayOverdraftScreen apart from this code. With RESULT_OK, both lead to
         * createOrderInstantly and the overdraft-paid banner.
         */
        private const val REQUEST_CODE_PAY_OVERDRAFT_BEFORE_TRIP = 1467

        private const val REQUEST_PICK_CONTACT: Int = 1257

        private const val REQUEST_ADD_CARD: Int = 1672

        /**
         * Public. openPlanRideScreen launches with it, and onActivityResult reads "extra_time"
         * back under it.
         */
        const val PREORDER = 516
        const val OVERDRAFT = 1467
        private const val LOAD_PAYMENT_DATA_REQUEST_CODE = 991

        private const val REQUEST_CODE_ADD_FAVOURITE = 490
        private const val REQUEST_CODE_ADD_UNKNOWN_ADDRESS = 16

        private const val KEY_SKIP_FIRST_LOCATION_REQUEST =
            "skipFirstLocationRequest"

        /**
         * Builds the fragment with its arguments. A null id is not stored at all, so initPresenter
         * later reads null for it. The skip flag is always stored and is read back in
         * onViewCreated with requireArguments.
         */
        fun newInstance(orderId: String?, notificationId: String?, skipFirstLocationRequest: Boolean): CreateOrderFragment {
            val arguments = Bundle()
            val fragment = CreateOrderFragment()
            orderId?.let { arguments.putString("order_id", it) }
            notificationId?.let { arguments.putString("notificationID", it) }
            arguments.putBoolean(KEY_SKIP_FIRST_LOCATION_REQUEST, skipFirstLocationRequest)

            fragment.arguments = arguments
            return fragment
        }
    }

    /**
     * Registered as a field initializer because registerForActivityResult has to be called before
     * the fragment is created. A result counts if its code is RESULT_OK or 246 and its extras
     * contain "payment_way". Either cast may yield null, and the value is passed to the presenter
     * as it is.
     */
    private val paymentWayResultLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode in setOf(Activity.RESULT_OK, 246)) {
                if (result.data?.extras?.containsKey("payment_way") == true) {
                    val newPaymentWay =
                        result.data?.extras?.getSerializable("payment_way") as? PaymentWay

                    val newPaymentType = result.data?.extras?.getSerializable("payment_method") as? PaymentMethod

                    // A missing "card_added" extra counts as false, so the card-added banner only
                    // shows when the payment screen sets it explicitly.
                    val isCardAdded = result.data?.extras?.getBoolean("card_added") ?: false

                    presenter.selectPaymentMethodForCurrentOrder(newPaymentWay, newPaymentType)

                    if (isCardAdded) {
                        showCardAdded()
                    }
                }
            }
        }
    /**
     * Shared by openDelivery and editDelivery. The presenter is told only when the result is
     * RESULT_OK and the parcelable "delivery_info" is present. A cancelled or empty result changes
     * nothing.
     */
    private val deliveryResultLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            val deliveryInfo = result.data?.getParcelableExtra<DeliveryInfo>("delivery_info")
            if (result.resultCode == Activity.RESULT_OK && deliveryInfo != null) {
                presenter.onDeliverySelected(deliveryInfo)
            }
        }


    /**
     * Every delayed runnable added here is removed in onDestroyView, so posted work that touches
     * binding does not run after the view is gone.
     */
    private val handlers = DestroyableHandlerSet()

    /**
     * Asks for high-accuracy fixes at most every 30 seconds, and only after the device has moved
     * at least 30 metres. It is used by updateLocation together with locationCallback.
     */
    private val locationRequest: LocationRequest = LocationRequest()
        .setInterval(30000) //30 sec.
        .setSmallestDisplacement(30f) //30 meters
        .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)

    private var fragmentInteraction: OrderFragmentInteraction? = null
    /**
     * Created on first use, because it needs a context, which exists only once the fragment is
     * attached. The passenger and delivery dialogs pause and resume it.
     */
    private val routeAnimator: MapRouteAnimator by lazy { TariffMapRouteAnimator(requireContext()) }
    /**
     * Holds the single pending hide of the increasing-demand label. Each showIncreaseDemand call
     * cancels it, and onDestroyView cancels it as well.
     */
    private var timerIncreaseDemand: Timer? = null
    /**
     * Makes the delayed collapse animation of the notification button run only once per fragment
     * instance. Later unread notifications show the red dot straight away.
     */
    private var isShowNotificationAnim: Boolean = false
    private var isNoInternetViewVisible: Boolean = false
    private lateinit var presenter: OrderPresenterImpl
    private var fusedLocationClient: FusedLocationProviderClient? = null
    private var paymentsClient: PaymentsClient? = null
    /**
     * Last slide offset reported by either address sheet, from 0 collapsed to 1 expanded.
     * invalidateStatusBarColor compares it with 0.97.
     */
    private var addressViewOffset: Float = 0f
    /**
     * Peek height taken only from the main addressView. calculateMapPadding compares it with the
     * tariff panel height to choose the map's bottom padding.
     */
    private var addressViewPeekHeightPx: Int = 0
    /**
     * Set by openRegistrationScreen. When the login screen returns OK under request code 3, it is
     * reset and then used once to create the order.
     */
    private var createOrder: Boolean = false
    private var statusViewHeightPx = 0
    private var isVisibleNotificationBtn: Boolean = false
    private var _binding: FragmentCreateOrderBinding? = null
    /**
     * Time of the last result accepted by onActivityResult. It drives the 200 ms debounce there.
     */
    private var onActivityResultTime: Long = 0L
    private var userMarker: Marker? = null
    private var googleMap: GoogleMap? = null
    /**
     * Set only at the end of the getMapAsync callback. moveMapTo(list) skips the camera move until
     * then.
     */
    private var mapLoaded: Boolean = false
    private lateinit var bearingProvider: BearingToNorthProvider
    private var lastLocation: Location? = null

    /**
     * Once true, invalidateMapCenterCitySet stops recentring on the city centre by itself. Only a
     * forced call still moves the camera. Choosing an address on the map or in a sheet sets it.
     */
    private var isCenterAddressSet = false

    override fun onEnableGpsClicked(view: EnableGPSView) {
        super.onEnableGpsClicked(view)
    }

    /**
     * Non-null accessor for the binding. It throws if used before onCreateView or after
     * onDestroyView, which is why timers and animators read _binding instead.
     */
    private val binding get() = _binding!!

    /**
     * The bottom margin for the unavailable and not-recommended popups. It is the tariff panel
     * height plus 16 dp when the overdraft line shows, or plus 12 dp otherwise. For example, a 300
     * px panel with the overdraft shown gives 300 + 16.toPx().
     */
    private fun getPopupBottomMargin(): Int {
        return binding.tariffView.height + if (binding.userStatusView.overdraftShown) 16.toPx() else 12.toPx()
    }

    /**
     * Stores the fix, gives it to the bearing provider so compass rotation has a position, then
     * redraws the user marker at the new point.
     */
    private fun onNewLocation(location: Location) {
        lastLocation = location
        bearingProvider.updateLocation(location)

        showUserMarker()
    }


    /**
     * Removes the previous marker first, so the map never holds two user markers. It does nothing
     * until a fix exists. showAddressOnMap calls it after googleMap.clear(), because clear removes
     * this marker too.
     */
    private fun showUserMarker() {
        lastLocation?.let { last ->
            userMarker?.remove()

            userMarker = showMarker(
                location = last.toLatLng(), icon = R.drawable.ic_compass
            )
        }
    }


    /**
     * Returns null while the map is not ready. The flat marker is anchored at its centre, so
     * rotateMarker turns the compass icon around the user's position rather than around its edge.
     */
    private fun showMarker(location: LatLng, @DrawableRes icon: Int): Marker? {
        return googleMap?.addMarker(
            MarkerOptions().position(location).flat(true).anchor(0.5f, 0.5f)
                .icon(FileUtil.bitmapDescriptorFromVector(requireContext(), icon))
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        _binding = FragmentCreateOrderBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * The order of these steps matters. initSensor creates bearingProvider before onResume starts
     * it. initPresenter runs before initMap, because the map callback reads presenter.cityCenter.
     * The click listeners and view callbacks are wired before the map loads.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initTransparentStatusBar()
        initFusedLocationClient()
        addClickListeners()
        initPresenter()
        initAddressView()
        initTariffView()
        initExpandedAddressView()
        initSensor()
        hideUiUntilDrawing()
        initMap()

        // Initialize the PaymentsClient
        paymentsClient = PaymentsUtil.createPaymentsClient(requireActivity())

        binding.enableGPSView.setCallback(this)
        binding.anotherCityView.setCallback(this)
        binding.userStatusView.setCallback(this)
        binding.anotherPassengerView.setCallback(this)

        // Missing arguments count as false. EnableGPSView receives the flag from newInstance
        // unchanged.
        val shouldSkipFirstLocationRequest = requireArguments().getBoolean(
            KEY_SKIP_FIRST_LOCATION_REQUEST, false
        )

        binding.enableGPSView.skipFirstLocationRequest(shouldSkipFirstLocationRequest)
    }

    /**
     * When Google services are not used, the client stays null. updateLocation and onStop are
     * null-safe, so location updates then simply never start.
     */
    private fun initFusedLocationClient() {
        //If used GooglePlayService
        if (TaxiServicePreference.useGoogleService) {
            fusedLocationClient = LocationServices.getFusedLocationProviderClient(requireContext())
        }
    }

    /**
     * Each bearing change rotates the current user marker through MarkerAnimation. Before the
     * first fix there is no marker, so bearing changes are ignored.
     */
    private fun initSensor() {
        bearingProvider = BearingToNorthProvider(requireContext())
        bearingProvider.setChangeEventListener(object : BearingToNorthProvider.ChangeEventListener {
            override fun onBearingChanged(bearing: Double) {
                Log.d("Bearing", bearingProvider.toString())
                userMarker?.let { marker ->
                    MarkerAnimation.rotateMarker(marker, bearing.toFloat())
                }
            }
        })
    }

    /**
     * The permission lint check is suppressed here, so this method itself does not check the
     * location permission. Fixes arrive in locationCallback, and onStop removes the subscription.
     */
    @SuppressLint("MissingPermission")
    private fun updateLocation() {
        fusedLocationClient?.requestLocationUpdates(locationRequest, locationCallback, null)
    }

    /**
     * A result may carry several locations. They are applied in order, so the last one in the
     * batch ends up as lastLocation and as the marker position.
     */
    private val locationCallback = object : LocationCallback() {
        override fun onLocationResult(locationResult: LocationResult) {
            super.onLocationResult(locationResult)

            locationResult.locations.forEach { location ->
                onNewLocation(location)
            }
        }
    }

    /**
     * On API 23 and later, after 150 ms, the spacer view takes the status bar height stored in
     * UserSettingsPref and becomes visible. A stored height of 0 or less leaves the spacer as it
     * is.
     */
    private fun initTransparentStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            handlers.add(Runnable {
                if (UserSettingsPref.statusHeight > 0 && binding.vStatusBar != null) {
                    binding.vStatusBar.layoutParams.height = UserSettingsPref.statusHeight

                    binding.vStatusBar.showOrGone(true)
                }
            }, RunnableMethod.PostDelayed(150L))
        }
    }

    private fun initAddressView() {
        binding.addressView.setCallback(this)
    }

    private fun initExpandedAddressView() {
        binding.expandedAddressView.setCallback(this)
    }

    /**
     * Makes the sheets and prompts fully transparent, then restores them on the next post, after
     * the first layout pass. The array is turned into a set, so a view listed twice is handled
     * once.
     */
    private fun hideUiUntilDrawing() {
        val views = arrayOf(
            binding.addressView,
            binding.expandedAddressView,
            binding.userStatusView,
            binding.anotherCityView,
            binding.enableGPSView,
        ).toSet()

        views.forEach { it.alpha = 0f }
        // Show the views again once they have been laid out
        safePost { views.forEach { it.alpha = 1f } }
    }

    private fun initTariffView() {
        binding.tariffView.setCallback(this)
    }

    /**
     * The map container shows and the map loads only when Google services are enabled. Otherwise
     * googleMap stays null and every map call below does nothing.
     */
    private fun initMap() {
        //If used GooglePlayService
        if (TaxiServicePreference.useGoogleService) {
            binding.flGoogleMapContainer.showOrGone(true)
            initGoogleMap()
        }
    }

    /**
     * The cast fails if the child with id map is not a CustomMapFragment. In the callback,
     * gestures are limited and the minimum zoom is 6. The camera is then forced to the city centre
     * through invalidateMapCenterCitySet(0, 0, true), which needs presenter.cityCenter to be set.
     * mapLoaded is set last, so moveMapTo waits until all of this has run.
     */
    private fun initGoogleMap() {
        val mapFragment =
            childFragmentManager.findFragmentById(R.id.map) as CustomMapFragment

        mapFragment.getMapAsync { googleMap ->
            this.googleMap = googleMap
            googleMap?.uiSettings?.isMapToolbarEnabled = false
            this.googleMap?.uiSettings?.isMyLocationButtonEnabled = false
            this.googleMap?.uiSettings?.isRotateGesturesEnabled = false
            this.googleMap?.uiSettings?.isTiltGesturesEnabled = false
            this.googleMap?.uiSettings?.setScrollGesturesEnabledDuringRotateOrZoom(false)
            this.googleMap?.setMinZoomPreference(6.0f)
            invalidateMapCenterCitySet(0, 0, true)
            this.googleMap?.checkIsNeedDisableBuilding()
            binding.mapOverlayView.init(googleMap)
            addCameraListener(mapFragment)
            mapLoaded = true
        }
    }

    /**
     * startedMove is a local shared by the idle and move-started listeners. Zoom-only camera
     * changes never set it, so an idle event during a zoom is skipped unless a real move began
     * first. Each idle hides the pin shadow and reports the new target to the presenter.
     */
    private fun addCameraListener(mapFragment: CustomMapFragment) {
        var startedMove = false
        googleMap?.setOnCameraIdleListener {
            if (mapFragment.isZooming()) {
                if (!startedMove) {
                    return@setOnCameraIdleListener
                }
            }
            startedMove = false
            binding.vPin.hideShadow()
            // No address lookup while the camera still points at the city centre
            val from = googleMap!!.projection.toScreenLocation(presenter.cityCenter!!.toLatLng())
            // The comparison is in screen pixels. Two targets that fall on the same pixel as the
            // city centre therefore count as unchanged, and no reverse-geocoding request is sent.
            val to = googleMap!!.projection.toScreenLocation(googleMap!!.cameraPosition.target)
            if (from != to) {
                presenter.getAddressForPin(googleMap!!.cameraPosition.target)
            }
            // Runs on every accepted idle, including when the camera rests on the city centre and
            // getAddressForPin was skipped.
            presenter.onMapCameraIdle(googleMap!!.cameraPosition.target)
        }
        googleMap?.setOnCameraMoveListener { binding.mapOverlayView.onCameraMove() }
        // Returning false keeps the map's default marker-click behaviour, with the camera moving
        // and the info window opening, and also shows the location buttons. The header button
        // stays hidden while the tariff panel is visible.
        googleMap?.setOnMarkerClickListener {
            binding.fabLocation.showOrGone(!binding.tariffView.isVisible())
            binding.fabLocationFooter.showOrGone(true)
            return@setOnMarkerClickListener false
        }
        // Zoom-driven moves are ignored completely. Other moves mark startedMove and show the pin
        // shadow. Only user gestures bring back the location buttons, and programmatic camera
        // moves leave them as they are.
        googleMap?.setOnCameraMoveStartedListener { reason ->
            if (mapFragment.isZooming()) {
                return@setOnCameraMoveStartedListener
            } else {
                startedMove = true
            }
            binding.vPin.showShadow()
            if (reason == GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE) {
                binding.fabLocation.showOrGone(true && !binding.tariffView.isVisible())
                binding.fabLocationFooter.showOrGone(true)
            }
        }
    }

    /**
     * Reads the same argument keys that newInstance writes. Either id may be null, and both are
     * handed to the presenter once, when the view is created.
     */
    private fun initPresenter() {
        presenter = OrderPresenterImpl(this)

        val orderId = arguments?.getString("order_id")
        val momentStatusId = arguments?.getString("notificationID")

        presenter.initialize(orderId, momentStatusId)

    }

    /**
     * Wires the clicks that do not come through a view callback interface. The intercity entry
     * reuses selectCityView with its own title and with "my city" hidden, then asks the presenter
     * for intercity cities.
     */
    private fun addClickListeners() {
        addNotificationClickListener()
        addNavigationClickListener()
        addLocationClickListener()
        addOverdraftClick()
        addProductDetailCallback()
        addSelectCityCallback()

        binding.selectPromotionCodeView.setOnItemSelectedListener { item ->
            presenter.onPromotionCodePaymentSelected(item)
        }
        binding.selectIntercityView.setOnClickListener {
            binding.selectCityView.setTitle(R.string.what_city_are_we_going_to)
            binding.selectCityView.hideMyCity(true)
            presenter.loadCities(isIntercity = true)
        }
        binding.createAnotherOrderView.setOnCreateOrderClickListener {
            presenter.createOrder()
        }
    }

    private fun addSelectCityCallback(){
        binding.selectCityView.setCallback(this)
    }

    private fun addProductDetailCallback(){
        binding.productDetailView.setCallback(this)
    }

    private fun addNotificationClickListener() {
        binding.vNotification.setOnClickListener {
            startActivity(Intent(requireContext(), NewsActivity::class.java))
            binding.vNotification.showOrInvisible(false)
        }
    }

    private fun addNavigationClickListener() {
        binding.flNavigationContainer.setOnClickListener {
            fragmentInteraction?.onOpenNavigation()
        }
        binding.flLoginContainer.setOnClickListener {
            startActivity(LoginActivity.newIntent(requireContext()))
        }
        binding.flLeaveOrder.setOnClickListener { presenter.onLeaveOrderClick() }
    }

    /**
     * Both location buttons recentre through the presenter, and each hides only itself. The camera
     * listeners show them again after a gesture.
     */
    private fun addLocationClickListener() {
        binding.fabLocation.setOnClickListener {
            presenter.onMyLocationButtonClick()
            binding.fabLocation.showOrGone(false)
        }
        binding.fabLocationFooter.setOnClickListener {
            presenter.onMyLocationButtonClick()
            binding.fabLocationFooter.showOrGone(false)
        }
    }

    /**
     * A null from means the start address is being edited. The expanded sheet opens on that side,
     * prefilled with the current address name.
     */
    override fun openSearchAddressScreen(from: Address?, current: Address?, city: String?) {
        binding.expandedAddressView.expand(
            isStartAddressChanges = from == null,
            address = current?.getDisplayedName(),
            city = city
        )
    }

    /**
     * Results that arrive less than 200 ms after the previous accepted one are dropped. For
     * example, results at t=1000 and t=1150 keep only the first. After that, each block below is a
     * separate if, so one result can match more than one block.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Results arriving within 200 ms of the previous one are ignored
        if (System.currentTimeMillis() - onActivityResultTime >= 200) {
            onActivityResultTime = System.currentTimeMillis()

            if (requestCode == REQUEST_PICK_CONTACT && resultCode == Activity.RESULT_OK) {
                // A missing URI returns from the whole method, so no later block runs for this
                // result.
                val contactUri: Uri = data?.data ?: return
                activity?.contentResolver?.query(
                    contactUri,
                    arrayOf(ContactsContract.CommonDataKinds.Phone.NUMBER),
                    null,
                    null,
                    null
                )?.also { cursor ->
                    if (cursor.moveToFirst()) {
                        val columnIndex: Int =
                            cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)
                        // getColumnIndex returns -1 when the column is missing. For example, "+12
                        // (345) 678-90-12" becomes "123456789012", and its last nine digits,
                        // "456789012", are kept. The number goes to whichever of the two tagged
                        // dialogs is currently shown.
                        if (columnIndex != -1) {
                            // Digits only, at most the last 9 of them
                            val phoneNumber = cursor.getString(columnIndex)
                                .filter {
                                    it.isDigit()
                                }.let {
                                    if (it.length >= 9) {
                                        it.substring(it.length - 9, it.length)
                                    } else {
                                        it
                                    }
                                }

                            (childFragmentManager.findFragmentByTag("AnotherPassengerDialog") as? AnotherPassengerDialog)?.setPhoneNumber(
                                phoneNumber
                            )
                            (childFragmentManager.findFragmentByTag("DeliveryDetailsView") as? DeliveryDetailsView)?.setPhoneNumber(
                                phoneNumber
                            )
                        }
                    }
                    // Closes the cursor whether or not a row was found.
                    cursor.close()
                }
            }

            // Add card
            if (requestCode == REQUEST_ADD_CARD && resultCode == Activity.RESULT_OK) {
                // Matches openAddCard, which launches with REQUEST_ADD_CARD.
                presenter.onCardAdded()
            }

            // && binds tighter than ||. This block therefore runs for
            // OverdraftView.REQUEST_ACTIVITY with RESULT_OK, or for any request code whose result
            // is OverdraftListActivity.RESULT_PAID_ALL.
            if (requestCode == OverdraftView.REQUEST_ACTIVITY && resultCode == Activity.RESULT_OK || resultCode == OverdraftListActivity.RESULT_PAID_ALL) {
                binding.notificationOverdraftPaid.tswvOverdraftPaidNotification.show(
                    SwipeType.LEFT_TO_RIGHT,
                    SwipeType.RIGHT_TO_LEFT
                )
            }

            // Matches onAddNewAddressClicked. The sheet shows its confirmation that the unknown
            // address was added.
            if (requestCode == REQUEST_CODE_ADD_UNKNOWN_ADDRESS && resultCode == Activity.RESULT_OK) {
                binding.addressView.showUnknownAddressAdded()
            }

            // Matches onAddFavouriteClicked. The extra may be absent, in which case a null
            // favourite is passed to the presenter.
            if (requestCode == REQUEST_CODE_ADD_FAVOURITE && resultCode == Activity.RESULT_OK) {
                data?.let {
                    val favourite = it.getParcelableExtra<ParcelableFavouriteAddress>("favourite")
                    presenter.addFavourite(favourite)
                }
            }

            // 1349 is the code openAddressesScreen launches with. The names look swapped, but the
            // keys are not: "start_recent_addresses" goes into endMyAddresses and is passed as
            // startRecentAddresses, and "end_recent_addresses" goes in as endRecentAddresses. A
            // missing "expired_fare" becomes 0.
            if (requestCode == 1349 && resultCode == Activity.RESULT_OK) {
                data?.let {
                    val mapAddresses =
                        it.getParcelableArrayListExtra<Address>("addresses")
                    val product = it.getParcelableExtra<Product?>("product")
                    val productList =
                        it.getParcelableArrayListExtra<Product>("products")
                    val myAddresses =
                        it.getParcelableArrayListExtra<Address>("my_addresses")
                    val endMyAddresses =
                        it.getParcelableArrayListExtra<Address>("start_recent_addresses")
                    val recentAddresses =
                        it.getParcelableArrayListExtra<Address>("end_recent_addresses")
                    val optionsRideData =
                        it.getSerializableExtra("options_ride_data") as? OptionsRideData
                    val fixPrice = it.getLongExtra("expired_fare", 0)

                    presenter.updateAddressesInfo(
                        addresses = mapAddresses,
                        myAddresses = myAddresses,
                        endRecentAddresses = recentAddresses,
                        startRecentAddresses = endMyAddresses,
                        product = product,
                        products = productList,
                        optionRideData = optionsRideData,
                        expiredFare = fixPrice
                    )
                }
            }

            // Because OVERDRAFT has the same value, this block also handles the result of
            // openPayOverdraftScreen. With OK, the order is created straight away and the paid
            // banner slides in.
            if (requestCode == REQUEST_CODE_PAY_OVERDRAFT_BEFORE_TRIP && resultCode == Activity.RESULT_OK) {
                presenter.createOrderInstantly()
                binding.notificationOverdraftPaid.tswvOverdraftPaidNotification.show(
                    SwipeType.LEFT_TO_RIGHT,
                    SwipeType.RIGHT_TO_LEFT
                )
            }

            // The address is applied only when both the address and the start/end flag are
            // present. The 500 ms delayed collapse of both sheets runs for every OK result from
            // the map screen, even when nothing was applied.
            if (requestCode == RC_SELECT_ON_MAP && resultCode == Activity.RESULT_OK) {
                val mapAddress =
                    data?.getSerializableExtra("extra_address_object") as Address?
                val isStartAddressChanges =
                    data?.getBooleanExtra("extra_is_start_address_changes", false)
                val cityName = data?.getStringExtra("extra_city")

                if (mapAddress != null && isStartAddressChanges != null) {
                    isCenterAddressSet = true
                    presenter.onAddressSelected(
                        address = mapAddress,
                        isStartAddressChanges = isStartAddressChanges,
                        city = cityName,
                        isSearch = true
                    )
                    binding.enableGPSView.skipGPSCheck()
                    binding.anotherCityView.show(false)
                }

                safePostDelayed(500L) {
                    binding.addressView.collapse()
                    binding.expandedAddressView.collapse()
                }
            } else if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
                val mapAddress =
                    data?.getSerializableExtra("extra_address_object") as Address?
                mapAddress?.let {
                    presenter.setNewAddressInArray(it)
                }
            }

            // Checked for any request code. The cast is non-nullable, so a result with code 4 but
            // without "user_ride_addresses_list" throws.
            if (resultCode == 4) {
                val userRideAddresses =
                    data?.getSerializableExtra("user_ride_addresses_list")
                            as SerializableContainerArrays<WayPoint>

                val addresses = userRideAddresses.arrayList

                presenter.onSelectRoute(addresses)
            }

            // Matches onStartActivityOptionsRide. The comment flag on the tariff panel is updated
            // from the returned data rather than waiting for the presenter.
            if (requestCode == KeyClass.REQUEST_OPTIONS_RIDE && resultCode == Activity.RESULT_OK) {
                val optionsRideData =
                    data?.getSerializableExtra("options_ride_objects") as OptionsRideData
                presenter.onCommentResult(optionsRideData)
                binding.tariffView.setHasComment(optionsRideData.comment.isNotEmpty())
            }

            // Request code 3 is the login screen from openRegistrationScreen. The flag is cleared
            // before createOrder, so the deferred order is created at most once. The presenter is
            // then told about the registration either way.
            if (
                requestCode == 3 &&
                resultCode == AppCompatActivity.RESULT_OK
            ) {
                if (createOrder) {
                    createOrder = false
                    presenter.createOrder()
                }
                presenter.onRegistration()
            }

            // Matches openEvaluateScreen. The presenter is notified whatever the result code, so
            // closing the screen without rating also counts.
            if (requestCode == 123) {
                presenter.onFinishEvaluate()
            }

            // A missing extra counts as time 0.
            if (requestCode == PREORDER) {
                if (resultCode == Activity.RESULT_OK) {
                    val time = data?.getLongExtra("extra_time", 0) ?: 0

                    presenter.onSelectTime(time)
                }
            }

            // RESULT_OK passes the parsed PaymentData to the presenter, if it can be parsed.
            // RESULT_ERROR logs the status and shows it in a toast. Any other code, such as a
            // cancel, is ignored.
            if (requestCode == LOAD_PAYMENT_DATA_REQUEST_CODE) {
                when (resultCode) {
                    Activity.RESULT_OK -> data?.let { intent ->
                        PaymentData.getFromIntent(intent)?.let(presenter::onGetPaymentData)
                    }

                    AutoResolveHelper.RESULT_ERROR -> {
                        AutoResolveHelper.getStatusFromIntent(data)?.let {
                            SentryLogcatAdapter.w("loadPaymentData failed", it.toString())

                            Toast.makeText(requireContext(), it.toString(), Toast.LENGTH_SHORT)
                                .show()
                        }
                    }
                }
            }
        }
    }

    /**
     * The cast is hard, so a host activity that does not implement OrderFragmentInteraction fails
     * on attach. The reference is cleared in onDetach.
     */
    override fun onAttach(activity: Context) {
        super.onAttach(activity)

        fragmentInteraction = activity as OrderFragmentInteraction
    }

    override fun onDetach() {
        super.onDetach()

        fragmentInteraction = null
    }

    /**
     * Runs 250 ms later on the fragment's view. If the view is already gone, nothing happens. The
     * latLng!! is evaluated only inside the delayed block and only when the map exists.
     */
    override fun moveMapTo(latLng: LatLng?, zoom: Int) {
        view?.safePostDelayed(250L) {
            googleMap?.let {
                it.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng!!, zoom.toFloat()))
            }
        }
    }

    /**
     * Acts only when the route has at most one entry, and it reads index 0 of both lists. Both
     * lists must therefore hold at least one element: the start address is shown and its rides are
     * loaded.
     */
    override fun showEntrance(route: MutableList<Address>, mapAddresses: List<MapAddress>) {
        if (route.size <= 1) {
            val address = route[0]
            showMainAddress(mapAddresses[0])
            presenter.loadRides(address)
        }
    }

    /**
     * Fewer than two stops counts as the empty state. With 0 stops the sheets prompt for a pick-up
     * and the another-city view shows. With 1 stop the start is shown and its rides load. With 2
     * or more the tariff panel replaces the pin, login, status and notification controls. Only
     * exactly two stops collapse the address sheet.
     */
    override fun showAddress(
        route: List<Address>,
        mapAddressStart: MapAddress?,
        mapAddressEnd: MapAddress?,
        isIntercity: Boolean,
        isDelivery: Boolean
    ) {
        // Cleared so that, unless the presenter refills it first, addRouteMarkers frames the
        // camera on the route points.
        presenter.zoomList.clear()

        val emptyAddress = route.size < 2
        if (route.size == 2) binding.addressView.collapse()

        binding.llLocationContainer.showOrGone(emptyAddress)

        if (emptyAddress && route.isEmpty()) {
            binding.anotherCityView.show(true)

            binding.addressView.setStartAddressStatus(getString(R.string.pick_up_your_location))
            binding.expandedAddressView.setStartAddressStatus(getString(R.string.pick_up_your_location))
        } else if (emptyAddress) {
            val address = route[0]
            showMainAddress(mapAddressStart!!)
            presenter.loadRides(address)
            binding.anotherCityView.show(false)
        }

        showAddressOnMap(route, mapAddressStart, mapAddressEnd, isIntercity, isDelivery)

        val isUserAuthenticated = presenter.isUserLoggedIn()
        binding.flNavigationContainer.showOrGone(emptyAddress && isUserAuthenticated)
        binding.flLoginContainer.showOrGone(emptyAddress && !isUserAuthenticated)
        binding.tariffView.showOrGone(!emptyAddress)
        binding.tariffView.setIntercity(isIntercity)
        binding.tariffView.setDelivery(isDelivery)
        // Uses the same -1 and 0 choice as showAddressViewPeekHeight: -1 while choosing addresses,
        // 0 once a route exists.
        binding.addressView.setPeekHeight(if (emptyAddress) -1 else 0)
        binding.fabLocationFooterLayout.showOrGone(!emptyAddress)
        binding.vPin.showOrInvisible(emptyAddress)
        binding.flLeaveOrder.showOrGone(!emptyAddress)
        binding.userStatusView.showOrGone(emptyAddress)
        binding.vNotification.showOrInvisible(emptyAddress && isVisibleNotificationBtn)

        binding.addressView.setVerticalSwipeEnabled(emptyAddress)
        binding.expandedAddressView.setVerticalSwipeEnabled(emptyAddress)

        // Hides the demand and product popups and removes the start and end labels, which only
        // make sense with a route.
        if (emptyAddress) {
            binding.tvIncreasingDemand.showOrGone(false)
            binding.llNotRecommended.showOrGone(false)
            binding.llNotAvailable.showOrGone(false)

            eraseAddressesOnMap()
        }

        binding.container.requestLayout()

        if (emptyAddress) {
            // Runs after the views are updated, so the presenter's callback onOptionsCleared,
            // which resets the pre-order time on the tariff panel, sees the new state.
            presenter.clearOptions()
        }
    }

    override fun onStart() {
        super.onStart()

        presenter.onStart()
    }

    /**
     * Stops the fused location updates started by updateLocation, so no fixes arrive while the
     * screen is stopped.
     */
    override fun onStop() {
        super.onStop()

        presenter.onStop()

        fusedLocationClient?.removeLocationUpdates(locationCallback)
    }

    /**
     * clear() removes every marker, so the user marker is redrawn at once. With a route, the
     * location buttons hide. Padding, markers and labels are drawn 500 ms later through handlers,
     * which lets the tariff panel shown in the same showAddress call lay out before its height is
     * read.
     */
    private fun showAddressOnMap(
        route: List<Address>,
        startMapAddress: MapAddress?,
        lastMapAddress: MapAddress?,
        isIntercity: Boolean,
        isDelivery: Boolean
    ) {
        googleMap?.clear()
        showUserMarker()

        if (route.size < 2) {
            calculateMapPadding()
            eraseAddressesOnMap()
        } else {
            binding.fabLocation.showOrInvisible(false)
            binding.fabLocationFooter.showOrInvisible(false)

            handlers.add({
                calculateMapPadding()
                addRouteMarkers(route)
                drawAddressesOnMap(route, startMapAddress, lastMapAddress, isIntercity, isDelivery)
            }, RunnableMethod.PostDelayed(500L))
        }
    }

    /**
     * The first and last stops use numbered pins anchored near the bottom tip. Stops in between
     * use the waypoint icon anchored at its centre. For example, 4 stops get icon_pin_1, two
     * waypoints and icon_pin_4. After 300 ms the camera frames the presenter's zoomList if it is
     * non-empty, otherwise the stops.
     */
    private fun addRouteMarkers(route: List<Address>) {
        for ((index, address) in route.withIndex()) {
            googleMap?.let { googleMap ->
                val bitmapDescriptor: BitmapDescriptor
                // Intermediate stops get the waypoint icon, the first and last stops their own icons
                val isRouteMarker = index != 0 && index != route.size - 1

                bitmapDescriptor = if (isRouteMarker) {
                    FileUtil.bitmapDescriptorFromVector(
                        requireContext(),
                        R.drawable.ic_waypoint_marker
                    )
                } else {
                    FileUtil.bitmapDescriptorFromVector(
                        requireContext(),
                        getAddressMarkerIcon(index)
                    )
                }

                val marker = googleMap.addMarker(
                    MarkerOptions()
                        .position(LatLng(address.location.latitude, address.location.longitude))
                        .zIndex(1.0f)
                        .icon(bitmapDescriptor)
                )

                if (isRouteMarker) {
                    marker?.setAnchor(0.5f, 0.5f)
                } else {
                    marker?.setAnchor(0.5f, 0.9f)
                }
            }
        }

        handlers.add({
            if (presenter.zoomList.isEmpty())
                moveMapTo(route.map { it.location.toLatLng() })
            else
                moveMapTo(presenter.zoomList)
        }, RunnableMethod.PostDelayed(300L))
    }

    /**
     * When the address sheet peeks higher than the tariff panel, that peek height is the bottom
     * padding. For example, a peek of 400 against a panel of 300 gives 400. The second value is
     * the watermark margin: the status view height plus either the location container and 14 dp
     * when intercity shows, or 2 dp. Otherwise the panel height is used, with a 2 dp margin.
     */
    private fun calculateMapPadding() {
        val bottomPadding: Int
        val secondPadding: Int
        if (addressViewPeekHeightPx > binding.tariffView.height) {
            bottomPadding = addressViewPeekHeightPx
            secondPadding = if (binding.selectIntercityView.isVisible()) {
                binding.userStatusView.height + binding.llLocationContainer.height + 14.toPx()
            } else {
                binding.userStatusView.height + 2.toPx()
            }
        } else {
            bottomPadding = binding.tariffView.height
            secondPadding = 2.toPx()
        }

        // The top padding is the status bar spacer's height, so the map, overlay and pin centre on
        // the visible area below the status bar.
        val topPadding: Int = binding.vStatusBar?.height ?: 0

        googleMap?.setPadding(0, topPadding, 0, bottomPadding)
        binding.mapOverlayView.setPadding(0, topPadding, 0, bottomPadding)
        binding.vPin.bottomContentHeight = bottomPadding

        invalidateMapCenterCitySet(topPadding, bottomPadding, false)
        setGoogleMapWatermarkBottomMargin(secondPadding)
    }

    /**
     * Recentres on the city at zoom 13. This happens when forced, or once, when no centre has been
     * set yet, the map exists, no start address is chosen and both paddings are positive. With
     * paddings 0, as in the first map callback, only the forced path can move the camera.
     * cityCenter!! throws if the presenter has no city.
     */
    private fun invalidateMapCenterCitySet(
        mapTopPadding: Int,
        mapBottomPadding: Int,
        mustBeUpdated: Boolean
    ) {
        val canBeUpdated = !binding.addressView.getHasStartAddress()
                && mapTopPadding > 0
                && mapBottomPadding > 0

        val needUpdate = !isCenterAddressSet && googleMap != null && canBeUpdated

        if (mustBeUpdated || needUpdate) {
            val city = presenter.cityCenter?.toLatLng()!!
            googleMap?.moveCamera(CameraUpdateFactory.newLatLngZoom(city, 13f))

            isCenterAddressSet = true
        }
    }

    private fun showMainAddress(mapAddress: MapAddress) {
        binding.addressView.setStartAddress(mapAddress)
        binding.expandedAddressView.setStartAddress(mapAddress)
    }

    /**
     * Needs at least two points. The bounds are built before the mapLoaded check, and once the map
     * has loaded the camera animates to them with 40 dp of padding.
     */
    override fun moveMapTo(list: List<LatLng>) {
        if (list.size < 2) return

        if (googleMap != null) {
            val bounds = LatLngBounds.Builder()
            for (i in list.indices) {
                val latLng = list[i]
                bounds.include(latLng)
            }

            if (!mapLoaded) {
                return
            }

            googleMap?.safeAnimateCameraToBounds(bounds.build(), 40.toPx())
        }
    }

    override fun onShowDialogNotInternetTakeOrder() {
        binding.simpleAlertView.show(
            title = getString(R.string.text_dialog_attention),
            message = getString(R.string.text_dialog_content_connected_internet_failed3),
            positiveButton = getString(R.string.text_close)
        )
    }

    override fun onHidePinForMove() {
        binding.vPin.showOrInvisible(false)
    }

    /**
     * The route animation starts 800 ms later through handlers, so it is dropped if the view is
     * destroyed first. The dialog callbacks pause and resume it.
     */
    override fun onShowRouteOnMapMove(list: List<LatLng>) {
        handlers.add({
            googleMap?.let { googleMap ->
                routeAnimator
                    .animate(googleMap, list)
            }
        }, RunnableMethod.PostDelayed(800L))
    }

    override fun onShowDialogChangeCity() {
        binding.simpleAlertView.show(
            title = getString(R.string.text_dialog_attention),
            message = getString(R.string.text_dialog_change_current_city),
            positiveButton = getString(R.string.text_yes),
            negativeButton = getString(R.string.text_no),
            onPositiveButtonClick = { presenter.confirmChangeCurrentCity() }
        )
    }

    override fun onStartActivityOptionsRide(optionRideData: OptionsRideData) {
        val intent = Intent(activity, AddCommentActivity::class.java)
        // The cast picks the Serializable overload of putExtra. The result comes back under
        // request code REQUEST_OPTIONS_RIDE.
        intent.putExtra("options_ride_objects", optionRideData as Serializable)
        startActivityForResult(intent, KeyClass.REQUEST_OPTIONS_RIDE)
    }

    /**
     * Updates the foreground service before opening the car search screen. The notification and
     * live activity are refreshed from the same order afterwards.
     */
    override fun openCarSearchScreen(order: Order, isNew: Boolean) {
        OrderForegroundService.updateState(requireContext())
        startActivity(CarSearchActivity.newIntent(requireContext(), order.id, isNew))
        OrderNotification.checkOrder(requireContext(), order)
        LiveActivityProvider.update(order)
    }

    /**
     * Only the order id is passed, under "extra_order_complete_object". openEvaluateScreen uses
     * the same key for the whole order.
     */
    override fun openRideScreen(order: Order) {
        OrderForegroundService.updateState(requireContext())
        val intent = Intent(activity, PerformanceOrderActivity::class.java)
        intent.putExtra("extra_order_complete_object", order.id)
        startActivity(intent)
        OrderNotification.checkOrder(requireContext(), order)
        LiveActivityProvider.update(order)
    }

    /**
     * CLEAR_TOP brings the splash screen to the front by clearing anything above it, and the host
     * activity finishes as well.
     */
    override fun reopenApp() {
        val intent = Intent(context, SplashActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        activity?.startActivity(intent)
        activity?.finish()
    }

    override fun showSecondOrderErrorMessage() {
        binding.simpleAlertView.show(
            getString(R.string.text_attention),
            getString(R.string.you_have_active_order),
            getString(R.string.call_to_disp),
            getString(R.string.text_close),
            onPositiveButtonClick = {
                PhoneUtils.call(requireContext(), getString(R.string.call_phone))
            },
            cancelable = false
        )
    }

    override fun showNetworkErrorMessage() {
        Toast.makeText(context, R.string.network_error, Toast.LENGTH_LONG).show()
    }

    /**
     * finishAffinity closes the host task's activities first. The splash screen is then started
     * through the fragment, so this needs the fragment to still have a context.
     */
    override fun restartApp() {
        activity?.finishAffinity()
        val manager = requireContext()
        startActivity(Intent(manager, SplashActivity::class.java))
    }

    override fun showChangeToCashDialog() {
        binding.simpleAlertView.show(
            getString(R.string.change_to_cash_title),
            getString(R.string.change_to_cash_body),
            getString(R.string.text_close)
        )
    }

    /**
     * Only the phone payment way gets its own message. Every other way, including null, shares the
     * generic one.
     */
    override fun showNotMoneyDialog(paymentType: PaymentWay?) {
        val message = if (paymentType == PaymentWay.PHONE) {
            getString(R.string.no_money_phone_dialog_body)
        } else {
            getString(R.string.no_money_dialog_body)
        }
        binding.simpleAlertView.show(
            getString(R.string.no_money_dialog_title),
            message,
            getString(R.string.text_ok)
        )
    }

    override fun showInvalidPaymentMessage() {
        binding.simpleAlertView.show(
            getString(R.string.text_attention),
            getString(R.string.cant_create_order_by_the_payment_type),
            getString(R.string.text_ok)
        )
    }

    /**
     * Tears down in reverse order of use. The child views and presenter stop first, the demand
     * timer is cancelled, and pending handlers are removed, all before _binding is nulled and
     * super runs. This keeps delayed work from touching a released binding.
     */
    override fun onDestroyView() {
        binding.addressView.onDestroy()
        binding.userStatusView.onDestroy()
        binding.expandedAddressView.onDestroy()
        binding.tariffView.onDestroy()
        presenter.onDestroy()
        timerIncreaseDemand?.cancel()
        handlers.removeCallbacks()
        _binding = null
        super.onDestroyView()
    }

    /**
     * Bearing sensor updates run only between onResume and onPause, together with the presenter's
     * resume and pause.
     */
    override fun onResume() {
        super.onResume()
        presenter.resume()
        bearingProvider.start()
    }

    /**
     * runCatching swallows any failure, for example binding being null after the view is
     * destroyed. When shown, the dot scales from 0 up to 1.3 and settles at 1 over 700 ms. The
     * listener reads _binding, so frames after destruction do nothing.
     */
    fun startNotificationCircleAnim(show: Boolean) = runCatching {
        if (!show) {
            binding.vNotificationRedCircle.showOrGone(false)
        } else {
            binding.vNotificationRedCircle.showOrGone(true)
            val anim = ValueAnimator.ofFloat(0f, 1.3f, 1f)
            binding.vNotificationRedCircle.scaleX = 0f
            binding.vNotificationRedCircle.scaleY = 0f
            binding.vNotificationRedCircle.showOrGone(true)
            anim.addUpdateListener {
                _binding?.vNotificationRedCircle?.scaleX = it.animatedValue as Float
                _binding?.vNotificationRedCircle?.scaleY = it.animatedValue as Float
            }
            anim.duration = 700
            anim.start()
        }
    }

    override fun onPause() {
        super.onPause()
        presenter.pause()
        bearingProvider.stop()
    }

    override fun showProducts(products: List<Product>) {
        binding.tariffView.setProducts(products)
        binding.productDetailView.setProducts(products)
    }

    override fun showSelectFromAddress() {
        Toast.makeText(context, getString(R.string.on_geolocation_or_address), Toast.LENGTH_LONG).show()
    }

    /**
     * Opens the entrance picker with this fragment as its callback. The createOrder flag comes
     * back in onConfirmClick and decides whether the order is placed right after.
     */
    override fun openSelectEntranceScreen(addressType: AddressType, createOrder: Boolean) {
        binding.viewEntrance.show(createOrder, callback = this)
    }

    override fun openCreateAnotherOrder() {
        binding.createAnotherOrderView.show()
    }

    /**
     * The result comes back through paymentWayResultLauncher, not onActivityResult.
     */
    override fun openSelectPaymentScreen(amount: Double, paymentMethod: PaymentMethod?, paymentWay: PaymentWay?) {
        val intent = PaymentWayActivity.newIntent(requireContext(), amount, true, paymentMethod, paymentWay)
        paymentWayResultLauncher.launch(intent)
    }

    /**
     * Remembers whether an order should follow a successful login. The result arrives under
     * request code 3.
     */
    override fun openRegistrationScreen(createOrder: Boolean) {
        this.createOrder = createOrder
        startActivityForResult(LoginActivity.newIntent(requireContext()), 3)
    }

    override fun showPayment(paymentWay: PaymentWay, mask: String?) {
        binding.tariffView.setPaymentType(paymentWay, mask)
    }

    override fun updateProducts(list: List<Product>, delivery: DeliveryInfo?) {
        binding.tariffView.updateProducts(list, delivery)
        binding.productDetailView.updateProducts(list)
    }

    /**
     * Only the searching state is shown here. Hiding is left to whichever later call sets the real
     * start address or status.
     */
    override fun showGetLocationProgress(show: Boolean) {
        if (show) {
            binding.addressView.setStartAddressStatus(getString(R.string.searching))
            binding.expandedAddressView.setStartAddressStatus(getString(R.string.searching))
        }
    }

    override fun showCancelDispMessage() {
        binding.simpleAlertView.show(
            getString(R.string.text_attention),
            getString(R.string.order_canceled),
            getString(R.string.text_ok)
        )
    }

    fun clearAddress() {
        presenter.clearAllAddress()
    }

    override fun showGettingPriceProgress(show: Boolean) {
        binding.tariffView.showProductsLoading(show)
    }

    override fun updateOrder(order: Order) {
        binding.userStatusView.updateCurrentOrder(order)
    }

    /**
     * With two or more active orders, both address sheets are hidden and the status view lists the
     * orders.
     */
    override fun showOrders(data: List<Order>, mapAddresses: List<MapAddress>) {
        binding.addressView.showOrGone(data.size < 2)
        binding.expandedAddressView.showOrGone(data.size < 2)
        binding.userStatusView.setCurrentOrders(data, mapAddresses)
    }

    override fun setAnotherOrder(order: Order, mapAddress: MapAddress) {
        binding.createAnotherOrderView.setOrder(order, mapAddress)
    }

    /**
     * Each call shows or hides the label and cancels any pending hide, so only the latest call
     * schedules one. TimerTask runs on a background thread, which is why the hide goes through
     * runOnUiThread and the null-safe _binding.
     */
    override fun showIncreaseDemand(show: Boolean) {
        binding.tvIncreasingDemand.showOrGone(show)
        timerIncreaseDemand?.cancel()
        if (show) {
            // после 5 секунд - скрываем
            timerIncreaseDemand = Timer()
            timerIncreaseDemand?.schedule(object : TimerTask() {
                override fun run() {
                    activity?.runOnUiThread {
                        _binding?.tvIncreasingDemand?.showOrGone(false)
                    }
                }
            }, TimeUnit.SECONDS.toMillis(5))
        }
    }

    /**
     * Public entry points for the host activity. Each one passes its argument to the presenter.
     */
    fun onCancelOrder(order: Order) {
        presenter.onCancelOrder(order)
    }

    fun showImportantNotification(notificationId: String) {
        presenter.checkImportantNotification(notificationId)
    }

    fun updateOrderId(orderId: String) {
        presenter.checkOrderId(orderId)
    }

    fun openCurrentOrder() {
        presenter.openCurrentOrder()
    }

    /**
     * The result comes back under request code 123, and onFinishEvaluate runs whatever the result
     * code.
     */
    override fun openEvaluateScreen(order: Order) {
        val modalIntent = Intent(context, EvaluateRideAndCancelActivity::class.java)
        modalIntent.putExtra("extra_order_complete_object", order)
        startActivityForResult(modalIntent, 123)
    }

    override fun showProductDetailScreen() {
        binding.productDetailView.show()
    }

    override fun showComment(comment: String) {
        binding.tariffView.setHasComment(comment.isNotEmpty())
    }

    /**
     * The chosen time returns in "extra_time" under PREORDER and goes to presenter.onSelectTime.
     */
    override fun openPlanRideScreen(costPreorder: Double, time: Long) {
        val intent = Intent(context, PreorderActivity::class.java)
        intent.putExtra("extra_preorder_cost", costPreorder)
        intent.putExtra("extra_time", time)
        startActivityForResult(intent, PREORDER)
    }

    override fun showPlanTime(time: Long) {
        binding.tariffView.updatePreOderState(time)
    }

    override fun showCabs(cabs: List<Cab>) {
        binding.mapOverlayView.showCabs(cabs)
    }

    /**
     * Same effect as onNewLocation, for fixes the presenter supplies.
     */
    override fun onGetLocation(location: Location) {
        lastLocation = location
        showUserMarker()
        bearingProvider.updateLocation(location)
    }

    override fun showLimitOrdersMessage() {
        Toast.makeText(requireContext(), getString(R.string.limit_orders_text), Toast.LENGTH_LONG).show()
    }

    /**
     * The title is set even when hiding. The bottom margin is applied after the tariff panel's
     * next post, so getPopupBottomMargin reads measured heights.
     */
    override fun showUnavailableProductPopup(show: Boolean, productName: String) {
        val view = binding.llNotAvailable
        view.showOrGone(show)
        binding.tvNotAvailableTitle.text = getString(R.string.format_not_available_popup_title, productName)
        binding.tariffView.post { binding.llNotAvailable?.setBottomMargin(getPopupBottomMargin()) }
    }

    override fun showNotRecommendProductPopup(show: Boolean) {
        val view = binding.llNotRecommended
        view.showOrGone(show)
        binding.tariffView.post { _binding?.llNotRecommended?.setBottomMargin(getPopupBottomMargin()) }
    }

    /**
     * Closes the topmost open overlay, in this priority order, and returns true so the host does
     * not act. If nothing is open and the presenter allows leaving the order, leaving is handled
     * here. Otherwise false lets the host handle back.
     */
    override fun onBackPressed(): Boolean {
        return when {
            binding.createAnotherOrderView.isVisible() -> {
                binding.createAnotherOrderView.hide()
                true
            }
            binding.simpleAlertView.isVisible() -> {
                binding.simpleAlertView.hide()
                true
            }
            binding.badAmountErrorView.isVisible() -> {
                binding.badAmountErrorView.hide()
                true
            }
            binding.selectCityView.isVisible() -> {
                binding.selectCityView.show(false)
                true
            }
            binding.expandedAddressView.canCollapse() -> {
                binding.expandedAddressView.collapse()
                true
            }
            binding.addressView.canCollapse() -> {
                binding.addressView.collapse()
                true
            }
            binding.productDetailView.isOpen() -> {
                binding.productDetailView.hide()
                presenter.onDismissProductDetails()
                true
            }
            binding.viewChangePrice.isVisible() -> {
                binding.viewChangePrice.hide()
                true
            }
            binding.viewEntrance.isVisible() -> {
                binding.viewEntrance.hide()
                true
            }
            presenter.canLeaveOrder() -> {
                presenter.onLeaveOrderClick()
                true
            }
            else -> false
        }
    }

    override fun showProductBonus(product: Product) {
        binding.productDetailView.updateProduct(product)
    }

    /**
     * Only the time, or an empty string for null, and the distance reach the overlay. The location
     * and isRideTime are not used here.
     */
    override fun showArriveTime(time: String?, loc: LatLng?, isRideTime: Boolean, distanceKm: String) {
        binding.mapOverlayView.showEndAddressTimeAndDistance(time.orEmpty(), distanceKm)
    }

    /**
     * Labels the first and last stops. first() and last() throw on an empty route, and the only
     * caller passes at least two stops. The add-stop button is hidden for delivery orders.
     */
    private fun drawAddressesOnMap(route: List<Address>, startMapAddress: MapAddress?, lastMapAddress: MapAddress?,
            isIntercity: Boolean = false, isDelivery: Boolean = false) {
        binding.mapOverlayView.showStartAddress(route.first(), startMapAddress, isIntercity, this)
        // add end marker
        binding.mapOverlayView.showEndAddress(
                route.last(), lastMapAddress, isIntercity, this, addressesCount = route.size, showAddAddress = !isDelivery
        )
    }

    /**
     * Passing nulls and a count of 0 removes both labels.
     */
    private fun eraseAddressesOnMap() {
        binding.mapOverlayView.showStartAddress(null, null, false, null)
        binding.mapOverlayView.showEndAddress(null, null, false, null, 0, false)
    }

    /**
     * The selected addition to the price is passed back with its second argument true.
     */
    override fun showChangePriceDialog(min: Int, value: Int, max: Int, increasingDemand: Boolean, discount: Int) {
        binding.viewChangePrice.setPrice(ChangePriceView.Price(min, value, max, discount), increasingDemand) { addToPrice ->
            presenter.onSelectNewPrice(addToPrice, true)
        }
        binding.viewChangePrice.show()
    }

    /**
     * The amount is multiplied by PaymentsUtil.CENTS and rounded to the nearest whole number, so a
     * product such as 1233.9999… becomes 1234 instead of being truncated. A missing request body
     * is logged and aborts. A null client aborts silently. The onActivityResult block for
     * LOAD_PAYMENT_DATA_REQUEST_CODE handles this request code.
     */
    override fun showGooglePay(amount: Double) {
        val priceCents: Long = (amount * PaymentsUtil.CENTS.toLong()).roundToLong()
        val paymentDataRequestJson = PaymentsUtil.getPaymentDataRequest(priceCents) ?: run {
            SentryLogcatAdapter.e("RequestPayment", "Can't fetch payment data request")
            return
        }
        val request = PaymentDataRequest.fromJson(paymentDataRequestJson.toString())
        val task = paymentsClient?.loadPaymentData(request) ?: return
        AutoResolveHelper.resolveTask(task, requireActivity(), LOAD_PAYMENT_DATA_REQUEST_CODE)
    }

    /**
     * Outside the main state, only the red dot shows. In the main state the button appears. The
     * first time, its collapse animation runs 2 s later and then shows the dot. Later calls show
     * the dot at once.
     */
    override fun showUnreadNotification(count: Int, isMainState: Boolean) {
        binding.vNotification.setNotificationCount(count)
        isVisibleNotificationBtn = true
        fragmentInteraction?.showUnreadNotification(true)
        if (!isMainState) {
            binding.vNotificationRedCircle.showOrGone(true)
            return
        }
        binding.vNotification.showOrGone(true)

        // delay start notification button animation
        if (!isShowNotificationAnim) {
            isShowNotificationAnim = true
            handlers.add({
                binding.vNotification?.startCollapseAnim {
                    binding.vNotificationRedCircle.showOrGone(true)
                }
            }, RunnableMethod.PostDelayed(2000))
        } else {
            binding.vNotificationRedCircle.showOrGone(true)
        }
    }

    override fun showUnreadPromotionCodes(show: Boolean) {
        startNotificationCircleAnim(show)
    }

    override fun hideNotification() {
        binding.vNotification.showOrInvisible(false)
        binding.vNotificationRedCircle.showOrGone(false)
        isVisibleNotificationBtn = false
        fragmentInteraction?.showUnreadNotification(false)
    }

    override fun showImportantNotification(notification: AppNotification) {
        val modalIntent = Intent(requireContext(), PassengerNotificationActivity::class.java)
        modalIntent.action = "action_short"
        modalIntent.putExtra("extra_notification", notification)
        startActivity(modalIntent)
    }

    /**
     * Skipped while the another-city or enable-GPS prompt is visible, so the overdraft line never
     * sits on top of them.
     */
    override fun showOverdraftView(amount: Int, wasShown: Boolean) {
        if (!binding.anotherCityView.isVisible() && !binding.enableGPSView.isVisible()) {
            binding.tariffView.updateOverdraftState(amount)
            binding.userStatusView.showOverdraft(amount, wasShown)
        }
    }

    /**
     * An amount of 0 clears the overdraft state on the tariff panel.
     */
    override fun hideOverdraftView() {
        binding.tariffView.updateOverdraftState(0)
        binding.userStatusView.hideOverdraft()
    }

    /**
     * OVERDRAFT equals REQUEST_CODE_PAY_OVERDRAFT_BEFORE_TRIP, so a successful payment here leads
     * to createOrderInstantly in onActivityResult.
     */
    override fun openPayOverdraftScreen(debtId: String) {
        startActivityForResult(
                FragmentContainerActivity.newPayOverdraftInstance(requireContext(), debtId), OVERDRAFT
        )
    }

    override fun showPayOverdraftBottomSheet() {
        presenter.showOverdraftBottomSheet()
    }

    override fun showErrorMessage(error: ErrorMessage) {
        Toast.makeText(requireContext(), error.getMessage(requireContext()), Toast.LENGTH_LONG).show()
    }

    override fun showMyAddresses(addresses: List<Address>, mapAddresses: List<MapAddress>) {
        binding.addressView.setMyAddresses(addresses, mapAddresses)
        binding.expandedAddressView.setMyAddresses(addresses, mapAddresses)
    }

    override fun showStartRecentAddresses(addresses: List<Address>, mapAddresses: List<MapAddress>) {
        binding.addressView.setStartRecentAddresses(addresses, mapAddresses)
        binding.expandedAddressView.setStartRecentAddresses(addresses, mapAddresses)
    }

    override fun showEndRecentAddresses(addresses: List<Address>, mapAddresses: List<MapAddress>) {
        binding.addressView.setEndRecentAddresses(addresses, mapAddresses)
        binding.expandedAddressView.setEndRecentAddresses(addresses, mapAddresses)
    }

    override fun showRides(rides: List<Ride>, mapAddresses: List<MapAddress>) {
        binding.addressView.setRides(rides, mapAddresses)
        binding.expandedAddressView.setRides(rides, mapAddresses)
    }

    override fun showSearchAddressResponse(addresses: List<Address>) {
        binding.addressView.setAddresses(addresses)
        binding.expandedAddressView.setAddresses(addresses)
    }

    override fun removeMyAddress(address: Address) {
        binding.addressView.removeMyAddress(address)
        binding.expandedAddressView.removeMyAddress(address)
    }

    override fun removeRide(ride: Ride) {
        binding.addressView.removeRide(ride)
        binding.expandedAddressView.removeRide(ride)
    }

    override fun onSelectedAddressesCountChanged(count: Int) {
        binding.addressView.showRides(count < 2)
        binding.expandedAddressView.showRides(count < 2)
    }

    override fun showLocationButton(show: Boolean) {
        binding.fabLocation.showOrGone(show)
        binding.fabLocationFooter.showOrGone(show)
    }

    override fun onOptionsCleared() {
        binding.tariffView.updatePreOderState(0L)
    }

    override fun openAddressesScreen(
        addresses: List<Address>,
        myAddresses: List<Address>,
        startRecentAddresses: List<Address>,
        endRecentAddresses: List<Address>,
        product: Product,
        options: OptionsRideData,
        expiredFare: Long,
        city: TaxiService?
    ) {
        startActivityForResult(
            AddressesActivity.newIntent(
                requireContext(),
                product,
                addresses,
                myAddresses,
                startRecentAddresses,
                endRecentAddresses,
                options,
                expiredFare,
                city)
            , 1349
        )
    }

    /**
     * Preselects the saved city, if there is one, before showing the list.
     */
    override fun showSelectCity(cities: List<TaxiService>) {
        binding.selectCityView.setCities(cities)
        TaxiServicePreference.getTaxiService()?.let { city -> binding.selectCityView.selectCity(city) }
        binding.selectCityView.show(true)
    }

    override fun showBurgerFab(showBurger: Boolean, showLogin: Boolean) {
        binding.flNavigationContainer.showOrGone(showBurger)
        binding.flLoginContainer.showOrGone(showLogin)
    }

    override fun showAnotherCityView() {
        binding.anotherCityView.require()
    }

    override fun setFavourites(favourites: List<FavouriteAddress>, mapAddresses: List<MapAddress>) {
        binding.addressView.setFavourites(favourites, mapAddresses)
        binding.expandedAddressView.setFavourites(favourites, mapAddresses)
    }

    override fun removeFavourite(favourite: FavouriteAddress) {
        binding.addressView.removeFavourite(favourite)
    }

    override fun addFavourite(favourite: FavouriteAddress) {
        binding.favouriteNotificationView.show(favourite.addressType, false)
        binding.addressView.addFavourite(favourite)
    }

    override fun showBadAmountMessage() {
        binding.badAmountErrorView.show()
    }

    override fun openSurcharge(surcharge: PostPayment) {
        FragmentContainerActivity.newSurchargeInstance(requireContext(), surcharge)?.let { startActivity(it) }
    }

    /**
     * Looks for the map's child view tagged "GoogleWatermark" and changes its bottom margin.
     * Nothing happens if the map container is hidden, the view is absent or its params are not
     * RelativeLayout params.
     */
    private fun setGoogleMapWatermarkBottomMargin(px: Int) {
        if (!binding.flGoogleMapContainer.isVisible()) return
        val watermark = binding.flGoogleMapContainer.findViewWithTag<View>("GoogleWatermark")
        val params = watermark?.layoutParams as? RelativeLayout.LayoutParams
        params?.bottomMargin = px
        watermark?.layoutParams = params
    }

    override fun onAddressRequest(view: AddressView, city: String?, request: String, streetId: String?) {
        presenter.searchAddress(request, streetId, city)
    }

    /**
     * Marks the centre as set, so the camera no longer jumps back to the city. A start change from
     * the main sheet uses peek height -1. The GPS prompt is skipped, the another-city view hides
     * and the sheet that reported the choice collapses.
     */
    override fun onAddressSelected(
        view: AddressView,
        address: Address,
        isStartAddressChanges: Boolean,
        city: String?,
        isSearch: Boolean) {
        isCenterAddressSet = true
        presenter.onAddressSelected(address, isStartAddressChanges, city, isSearch)
        if (isStartAddressChanges && view.id == binding.addressView.id) {
            binding.addressView.setPeekHeight(-1)
        }
        binding.enableGPSView.skipGPSCheck()
        binding.anotherCityView.show(false)
        view.collapse()
    }

    override fun onMyAddressRemoveIntent(view: AddressView, address: Address) {
        presenter.removeMyAddress(address)
    }

    override fun onFavouriteSelected(view: AddressView, favourite: FavouriteAddress, isStartAddressChanges: Boolean, city: String?) {
        presenter.onFavouriteSelected(favourite, isStartAddressChanges, city)
        binding.enableGPSView.skipGPSCheck()
        binding.anotherCityView.show(false)
    }

    override fun onFavouriteRemoveIntent(view: AddressView, favourite: FavouriteAddress) {
        presenter.removeFavourite(favourite)
    }

    override fun onStartRecentAddressRemoveIntent(view: AddressView, address: Address) {
        presenter.removeStartRecentAddress(address)
    }

    override fun onEndRecentAddressRemoveIntent(view: AddressView, address: Address) {
        presenter.removeEndRecentAddress(address)
    }

    /**
     * The ride's stored addresses become the new route, and the sheet collapses.
     */
    override fun onRideSelected(view: AddressView, ride: Ride) {
        presenter.onSelectRoute(ride.addresses)
        view.collapse()
    }

    override fun onRideRemoveIntent(view: AddressView, ride: Ride) {
        presenter.removeRide(ride)
    }

    /**
     * Only the expanded sheet cross-fades. Its alpha is min(1, 1.5 × offset). For example, offset
     * 0.4 gives 0.6 over a main sheet at 0.4, and from about 0.67 the main sheet is fully hidden.
     * Below 0.3 the tariff panel may show and product details are dismissed. Above it, the product
     * popups hide.
     */
    override fun onSlideOffsetChanged(view: AddressView, offset: Float) {
        addressViewOffset = offset

        invalidateStatusBarColor()

        if (view.id == binding.expandedAddressView.id) {

            val overlayAlpha = min(1f, 1.5f * offset)
            val mainAlpha = max(1f - overlayAlpha, 0f)

            binding.expandedAddressView.alpha = overlayAlpha
            binding.addressView.alpha = mainAlpha

            binding.tariffView.showOrGone(offset < 0.3f && presenter.canLeaveOrder())
            if (offset < 0.3f) {
                presenter.onDismissProductDetails()
            } else {
                binding.llNotRecommended.showOrGone(false)
                binding.llNotAvailable.showOrGone(false)
            }

            // Hidden address views stay invisible rather than gone, so they keep their place in the layout.
            binding.expandedAddressView.showOrInvisible(overlayAlpha > 0f)
            binding.addressView.showOrInvisible(mainAlpha > 0f)
        }
    }

    /**
     * Only the main sheet's height is stored. The map padding is recalculated for any positive
     * height. The location container sits above the sheet and status view combined. The status
     * view margin is updated whenever the height is positive or the order limit is reached, since
     * (!A && B) || A reduces to A || B.
     */
    override fun onPeekHeightChanged(view: AddressView, heightPx: Int) {
        if (view.id == binding.addressView.id) addressViewPeekHeightPx = heightPx

        if (heightPx > 0) {
            calculateMapPadding()
        }

        binding.llLocationContainer.setMargin(left = 16.toPx(),
            right = 16.toPx(),
            bottom = addressViewPeekHeightPx + statusViewHeightPx)

        if ((!presenter.isMaxOrders && heightPx > 0) || presenter.isMaxOrders) {
            binding.userStatusView?.setMargin(bottom = heightPx)
        }
    }

    /**
     * The address lookup is asynchronous. The map screen opens in its callback, with the address
     * only if one was found. The chosen point returns in onActivityResult.
     */
    override fun onSelectOnMapClicked(view: AddressView, isStartAddressChanges: Boolean, city: String?) {
        presenter.getAddressForSelectOnMap(city) { address ->
            val intent = Intent(requireContext(), SelectOnMapActivity::class.java)
            if (address != null) intent.putExtra("extra_address_object", address as Serializable)
            intent.putExtra("extra_is_start_address_changes", isStartAddressChanges)
            intent.putExtra("extra_city", city)
            // The result comes back to onActivityResult under request code RC_SELECT_ON_MAP.
            startActivityForResult(intent, RC_SELECT_ON_MAP)
        }
    }

    override fun onExpandedByUser(view: AddressView, isStartAddressChanges: Boolean) {
        presenter.onAddressExpandedByUser(isStartAddressChanges)
    }

    override fun onAddFavouriteClicked(view: AddressView, type: AddFavouriteType) {
        startActivityForResult(FavouritesActivity.newIntent(requireContext(), type), REQUEST_CODE_ADD_FAVOURITE)
    }

    override fun onAddNewAddressClicked(view: AddressView, address: String) {
        startActivityForResult(AddUnknownAddressActivity.newIntent(requireContext(), address), REQUEST_CODE_ADD_UNKNOWN_ADDRESS)
    }

    override fun onCollapsedMessageClicked(view: AddressView) {
        presenter.onCollapsedMessageClicked()
    }

    override fun onSelectCityClicked(view: AddressView) {
        presenter.loadCities(true)
    }

    /**
     * Both collapse and expand ask the host to re-evaluate its no-internet banner. Collapse also
     * tells the presenter.
     */
    override fun onCollapsed(view: AddressView) {
        presenter.onAddressViewCollapsed()

        invalidateNoInternetConnectionVisibility()
    }

    override fun onExpanded(view: AddressView) {
        invalidateNoInternetConnectionVisibility()
    }

    private fun invalidateNoInternetConnectionVisibility() {
        (activity as? BaseNotificationActivity)?.invalidateNoInternetConnectionVisibility()
    }

    override fun onOverdraftClicked(view: UserStatusView) {
        presenter.showOverdraftBottomSheet()
    }

    /**
     * Keeps the location container above both sheets. The collapsed address sheet rounds its top
     * corners when the status view has no height, or when neither the overdraft line nor the
     * promotion line is visible.
     */
    override fun onPeekHeightChanged(view: UserStatusView, heightPx: Int) {
        statusViewHeightPx = heightPx
        binding.llLocationContainer.setMargin(
            16.toPx(),
            right = 16.toPx(),
            bottom = addressViewPeekHeightPx + statusViewHeightPx
        )
        binding.addressView.setRoundedTopCornersWhenCollapsed(
            heightPx == 0 || (!binding.userStatusView.isOverdraftLineVisible() && !binding.userStatusView.isPromotionCodeVisible()),
            binding.userStatusView.isPromotionCodeVisible()
        )
    }

    override fun onCurrentOrderClicked(order: Order) {
        presenter.onOrderClick(order)
    }

    /**
     * Same margin update as above. The corners round when the status view has no height or the
     * overdraft line is hidden.
     */
    override fun onOverdraftLineVisibilityChanged(visible: Boolean) {
        binding.llLocationContainer.setMargin(
            16.toPx(),
            right = 16.toPx(),
            bottom = addressViewPeekHeightPx + statusViewHeightPx
        )
        binding.addressView.setRoundedTopCornersWhenCollapsed(
            statusViewHeightPx == 0 || !visible,
            false
        )
    }

    override fun onPromotionCodeVisibilityChanged(visible: Boolean) {
        binding.llLocationContainer.setMargin(
            16.toPx(),
            right = 16.toPx(),
            bottom = addressViewPeekHeightPx + statusViewHeightPx
        )
        binding.addressView.setRoundedTopCornersWhenCollapsed(
            statusViewHeightPx == 0 || !visible,
            true
        )
    }

    override fun onPromotionCodeClicked(view: UserStatusView) {
        startActivity(PromotionCodesActivity.newIntent(requireContext()))
    }

    override fun onPaymentTypeClicked(view: TariffView, isPreOrder: Boolean) {
        presenter.onPaymentClickListener()
    }

    override fun onCommentClicked(view: TariffView) {
        presenter.onCommentClick()
    }

    /**
     * The product detail view is closed before the order is created with true. The entrance and
     * delivery paths call createOrder without an argument.
     */
    override fun onCreateOrderClicked(view: TariffView) {
        binding.productDetailView.hide()
        presenter.onDismissProductDetails()
        presenter.createOrder(true)
    }

    override fun onPreorderClicked(view: TariffView) {
        presenter.onPlanRideClick()
    }

    override fun onProductSelected(view: TariffView, product: Product, position: Int) {
        presenter.onProductItemClick(product)
        binding.productDetailView.setPosition(position)
    }

    override fun onChangePriceClicked(view: TariffView) {
        presenter.onChangePriceClick()
    }

    override fun onOverdraftClicked(view: TariffView) {
        presenter.showOverdraftBottomSheet()
    }

    override fun onActivateDiscountClicked(view: TariffView) {
        presenter.activateDiscount()
    }

    override fun onChangePaymentMethodClicked(view: TariffView, items: List<SelectPromotionCodeItem>) {
        onChangePaymentMethodClicked(items)
    }

    override fun onEditDeliveryClicked(view: TariffView, delivery: DeliveryInfo) {
        editDelivery(delivery)
    }

    /**
     * Stores the entrance first, so an order created right after already includes it.
     */
    override fun onConfirmClick(entrance: String, entranceNumber: Int, createOrder: Boolean) {
        presenter.onEntranceSelected(entrance, entranceNumber)
        if (createOrder) {
            presenter.createOrder()
        }
    }

    /**
     * The start label always refers to stop 0. The end label passes its own position, and
     * view.position!! throws if it is unset.
     */
    override fun onClickAddress(view: StartMapAddressView) {
        binding.tariffView.scrollToSelectedItem()
        presenter.onAddressClick(view.address!!, 0)
    }

    override fun onClickAddress(view: EndMapAddressView) {
        binding.tariffView.scrollToSelectedItem()
        presenter.onAddressClick(view.address!!, view.position!!)
    }

    override fun onClickAddAddress(view: EndMapAddressView) {
        binding.tariffView.scrollToSelectedItem()
        presenter.onAddAddressClick()
    }

    override fun onHide(view: ProductDetailView) {
        presenter.onDismissProductDetails()
    }

    override fun onCreateOrderClicked(view: ProductDetailView) {
        presenter.onDismissProductDetails()
        presenter.createOrder(true)
    }

    /**
     * A swipe in the detail view moves the tariff panel's selection to match, then informs the
     * presenter.
     */
    override fun onProductSelected(view: ProductDetailView, product: Product, position: Int) {
        binding.tariffView.selectProduct(position)
        presenter.onProductItemSwiped(product)
    }

    override fun onCitySelected(view: SelectCityView, city: TaxiService) {
        presenter.onCitySelected(city)
    }

    override fun openChangeCity() {
        binding.selectCityView.setTitle(R.string.text_choose_your_city)
        binding.selectCityView.hideMyCity(false)
        presenter.loadCities()
    }

    /**
     * A positive height pushes the status view above the GPS prompt. A height of 0 leaves the
     * previous margin.
     */
    override fun onHeightChanged(view: EnableGPSView, heightPx: Int) {
        if (heightPx > 0) {
            binding.userStatusView.setBottomMargin(heightPx)
        }
    }

    /**
     * The overdraft and promotion lines show only with GPS on. The peek height and pin are then
     * re-evaluated.
     */
    override fun onGPSStateChanged(view: EnableGPSView, isGPSEnabled: Boolean) {
        presenter.showOverdraft(isGPSEnabled)
        presenter.showPromotionCode(isGPSEnabled)

        if (isGPSEnabled) {
            presenter.onGpsEnabled()
        }

        showAddressViewPeekHeight()
    }

    override fun onSelectLocationCLicked(view: EnableGPSView) {
        binding.addressView.expand(true)
    }

    override fun onSelectCityClicked(view: EnableGPSView) {
        binding.selectCityView.setTitle(R.string.text_choose_your_city)
        binding.selectCityView.hideMyCity(false)
        presenter.loadCities()
    }

    override fun onSelectLocationCLicked(view: AnotherCityView) {
        binding.addressView.expand(true)
    }

    override fun onSelectCityClicked(view: AnotherCityView) {
        binding.selectCityView.setTitle(R.string.text_choose_your_city)
        binding.selectCityView.hideMyCity(false)
        presenter.loadCities()
    }

    override fun hideProductPrice() {
    }

    override fun showProductPrice(amount: Int) {
    }

    override fun onShowPinForMove() {
    }

    /**
     * When the another-city view appears while the GPS prompt is still up, it is hidden again, so
     * the two prompts never show together. Overdraft, promotion, intercity and delivery state are
     * rechecked each time.
     */
    override fun onVisibilityChanged(view: AnotherCityView, isVisible: Boolean) {
        presenter.showOverdraft(isVisible.not())
        presenter.showPromotionCode(isVisible.not())

        presenter.checkIntercity()
        presenter.checkDelivery()

        if (isVisible && binding.enableGPSView.isHidden().not()) {
            binding.anotherCityView.show(false)
        }

        showAddressViewPeekHeight()
    }

    override fun onHeightChanged(view: AnotherCityView, heightPx: Int) {

        if (heightPx > 0) {
            binding.userStatusView.setBottomMargin(heightPx)
        }
    }

    /**
     * The location mode is read now, but the peek height is applied 500 ms later. The pin
     * visibility changes at once.
     */
    private fun showAddressViewPeekHeight() {
        val showMyLocation =
            binding.enableGPSView.isHidden() && binding.anotherCityView.isHidden()
        safePostDelayed(500) {
            binding.addressView.setPeekHeight(if (showMyLocation) -1 else 0)
        }
        binding.vPin.showOrGone(showMyLocation)

    }

    override fun showMoneyWillBeBackOnCard(show: Boolean) {
        if (show) {
            binding.swvMoneyWillBackOnCard.show(SwipeType.LEFT_TO_RIGHT)
        } else {
            binding.swvMoneyWillBackOnCard.hide(SwipeType.RIGHT_TO_LEFT)
        }
    }

    override fun onUserLoggedIn(loggedIn: Boolean) {
        binding.addressView.showFavourites(loggedIn)
    }

    override fun showFareProgress(show: Boolean) {
    }

    override fun showChangePriceView() {
    }

    override fun showCreateOrderProgress(show: Boolean, isPreorder: Boolean) {
    }

    /**
     * The promotion line needs the flag, both prompts hidden and the fragment resumed.
     */
    override fun showPromotionCode(show: Boolean) {
        val showPromo = show && !binding.enableGPSView.isVisible() &&
                !binding.anotherCityView.isVisible() &&
                isResumed

        if (showPromo) {
            binding.userStatusView.showPromotionCode()
        } else {
            binding.userStatusView.hidePromotionCode()
        }
    }

    override fun showPromotionCodeDiscount(discount: TariffView.Discount) {
        binding.tariffView.updatePromotionCodeState(discount)
    }

    override fun activateDiscount(position: Int) {
        binding.tariffView.selectProduct(position)
    }

    /**
     * A successful add returns under REQUEST_ADD_CARD and calls presenter.onCardAdded.
     */
    override fun openAddCard(url: String, paymentMethodId: String) {
        startActivityForResult(
            FragmentContainerActivity.newAddCardFragment(requireContext(), url, paymentMethodId, false),
            REQUEST_ADD_CARD
        )
    }

    /**
     * The items are set first, and the sheet is shown on the next post, after the new items have
     * been laid out.
     */
    override fun onChangePaymentMethodClicked(items: List<SelectPromotionCodeItem>) {
        binding.selectPromotionCodeView.setItems(items)
        safePost {
            binding.selectPromotionCodeView.show()
        }
    }

    override fun showBalanceOverdraftBottomSheet(
        amount: Int,
        type: String,
        isFromRequest: Boolean
    ) {
        binding.overdraftView.show(amount, type, isFromRequest = isFromRequest)
    }

    override fun showDebtOverdraftBottomSheet(amount: Int, debtId: String) {
        binding.overdraftView.show(amount, debtId = debtId)
    }


    /**
     * NEW_TASK together with CLEAR_TASK starts the splash screen in a fresh task, and the host
     * activity finishes.
     */
    override fun openSplashScreen() {
        val intent = Intent(requireContext(), SplashActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(intent)
        requireActivity().finish()
    }

    /**
     * Called by the host when its no-internet banner changes. The status bar colour depends on it.
     */
    fun onNoInternetConnectionVisibilityChanged(isVisible: Boolean) {
        isNoInternetViewVisible = isVisible
        invalidateStatusBarColor()
    }

    /**
     * 0 is fully transparent. Once the sheet is at 0.97 or more, the bar is red while offline and
     * otherwise uses the app's surface colour.
     */
    private fun invalidateStatusBarColor() {
        // Transparent until the address sheet is almost fully expanded
        val statusBarColor = if (addressViewOffset < 0.97f) {
            0
        } else if (isNoInternetViewVisible) {
            Color.parseColor("#FE3E3E")
        } else {
            requireContext().getAttrColor(R.attr.app_color_surface)
        }

        activity?.window?.statusBarColor = statusBarColor
    }

    private fun addOverdraftClick() {
    }

    /**
     * Maps a stop index to a numbered pin. Index 4 and above all use icon_pin_5, so the last stop
     * of a 7-stop route gets icon_pin_5.
     */
    private fun getAddressMarkerIcon(index: Int): Int {
        return when (index) {
            0 -> R.drawable.icon_pin_1
            1 -> R.drawable.icon_pin_2
            2 -> R.drawable.icon_pin_3
            3 -> R.drawable.icon_pin_4
            else -> R.drawable.icon_pin_5
        }
    }

    override fun setCollapsedMessage(messageRes: Int) {
        binding.addressView.setCollapsedMessage(messageRes)
    }

    override fun showCollapsedMessage() {
        binding.addressView.showCollapsedMessage(true)
    }

    override fun showWhereGoingField(show: Boolean, isMainState: Boolean) {
    }

    override fun enableCreateButton(enable: Boolean) {
    }

    override fun openWhereAreYouGoing() {
        binding.addressView.expand(false)
    }

    override fun hideAnimatedLine(animated: Boolean) {
    }

    override fun openIntercityAddress(city: String) {
        binding.expandedAddressView.expand(false, city = city)
    }

    override fun setIntercityAddress(city: String?) {
        binding.expandedAddressView.setIntercityAddress(city)
    }

    override fun hideSelectCityView() {
        binding.selectCityView.show(false)
    }

    override fun showIntercity(show: Boolean) {
    }

    override fun showDelivery(show: Boolean) {

        binding.selectIntercityView.showOrGone(show)

    }

    /**
     * The tag must stay "DeliveryDetailsView", because onActivityResult looks the dialog up by it
     * to fill in a picked phone number.
     */
    override fun showDeliveryDetailsDialog(
        price: Int, paymentType: PaymentWay, paymentMask: String, tariffName: String
    ) {
        DeliveryDetailsView.newInstance(
            price, paymentType, paymentMask, tariffName
        ).show(childFragmentManager, "DeliveryDetailsView")
    }

    override fun showErrorDialog(messageRes: Int) {
        binding.simpleAlertView.show(
            title = getString(R.string.text_dialog_attention),
            message = getString(messageRes),
            positiveButton = getString(R.string.text_close)
        )
    }

    override fun showCurfewError() {
        binding.curfewView.show()
    }

    /**
     * The result returns through deliveryResultLauncher, as it does for editDelivery.
     */
    override fun openDelivery(address: Address) {
        deliveryResultLauncher.launch(
            DeliveryActivity.newSelectIntent(
                requireContext(), address
            )
        )
    }

    override fun showStartAddressNotSetError() {
        Toast.makeText(requireContext(), R.string.choose_a_starting_address, Toast.LENGTH_LONG)
            .show()
    }

    override fun editDelivery(delivery: DeliveryInfo) {
        deliveryResultLauncher.launch(
            DeliveryActivity.newDetailsIntent(requireContext(), delivery)
        )
    }

    fun showCardAdded() {
        binding.swvCardAdded.show(SwipeType.LEFT_TO_RIGHT, SwipeType.RIGHT_TO_LEFT)
    }

    override fun showAnotherPassengerGoing(imNotGoing: Boolean, phone: String?) {
        binding.anotherPassengerView.showImNotGoing(imNotGoing, phone)
    }

    override fun hidePassengerGoing() {
        binding.anotherPassengerView.hide()
    }

    /**
     * The tag must stay "AnotherPassengerDialog", because onActivityResult finds the dialog by it.
     */
    override fun onImNotGoingClick(view: AnotherPassengerView) {
        AnotherPassengerDialog.newInstance()
            .show(childFragmentManager, "AnotherPassengerDialog")
    }

    override fun onPassengerNumberClick(view: AnotherPassengerView) {
        presenter.onPhoneNumberSet("")
    }

    override fun onPhoneSet(dialog: AnotherPassengerDialog, phone: String) {
        presenter.onPhoneNumberSet(phone)
    }

    override fun openContacts(dialog: AnotherPassengerDialog) {
        openContacts()
    }

    /**
     * While either dialog is shown, the route animation is paused, and it resumes when the dialog
     * stops.
     */
    override fun onStarted(dialog: AnotherPassengerDialog) {
        routeAnimator.pause()
    }

    override fun onStopped(dialog: AnotherPassengerDialog) {
        routeAnimator.resume()
    }

    /**
     * The receiver details are stored before the order is created, so the order already carries
     * them.
     */
    override fun createDeliveryOrder(dialog: DeliveryDetailsView, name: String?, phone: String) {
        presenter.setReceiverDetails(name, phone)
        presenter.createOrder()
    }

    override fun openContacts(dialog: DeliveryDetailsView) {
        openContacts()
    }

    override fun onStarted(dialog: DeliveryDetailsView) {
        routeAnimator.pause()
    }

    override fun onStopped(dialog: DeliveryDetailsView) {
        routeAnimator.resume()
    }

    /**
     * Picking from phone entries makes the returned URI point at a phone row, which
     * onActivityResult reads the NUMBER column from under REQUEST_PICK_CONTACT.
     */
    private fun openContacts() {
        val contactPickerIntent = Intent(Intent.ACTION_PICK)
        contactPickerIntent.type = ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE
        startActivityForResult(
            contactPickerIntent,
            REQUEST_PICK_CONTACT
        )
    }
}
