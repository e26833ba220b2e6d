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
import com.elvavia.taxi.ui.activity.contract.OrderFragmentInteraction
import com.elvavia.taxi.ui.customview.AddressView
import com.elvavia.taxi.ui.customview.AnotherCityView
import com.elvavia.taxi.ui.customview.AnotherPassengerView
import com.elvavia.taxi.ui.customview.EnableGPSView
import com.elvavia.taxi.ui.customview.EntranceView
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
import com.elvavia.taxi.util.PaymentsUtil
import com.elvavia.taxi.util.RunnableMethod
import com.elvavia.taxi.util.TaxiServicePreference
import com.elvavia.taxi.util.UserSettingsPref
import com.elvavia.taxi.util.map.BearingToNorthProvider
import com.elvavia.taxi.util.map.MarkerAnimation
import com.elvavia.taxi.util.routeanimator.MapRouteAnimator
import com.elvavia.taxi.util.routeanimator.TariffMapRouteAnimator
import java.util.Timer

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

    companion object {

        private const val REQUEST_CODE_PAY_OVERDRAFT_BEFORE_TRIP = 1467

        private const val REQUEST_PICK_CONTACT: Int = 1257

        private const val REQUEST_ADD_CARD: Int = 1672

        /**
         * Null ids are left out of the bundle rather than stored, so readers see an absent key.
         * The skip flag is always stored.
         */
        fun newInstance(orderId: String?, notificationId: String?, skipFirstLocationRequest: Boolean): CreateOrderFragment {
            val arguments = Bundle()
            val fragment = CreateOrderFragment()
            orderId?.let { arguments.putString("order_id", it) }
            notificationId?.let { arguments.putString("notificationID", it) }
            arguments.putBoolean("skipFirstLocationRequest", skipFirstLocationRequest)

            fragment.arguments = arguments
            return fragment
        }
    }

    private val paymentWayResultLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode in setOf(Activity.RESULT_OK, 246)) {
                // Results without a "payment_way" extra are ignored entirely, even on success.
                if (result.data?.extras?.containsKey("payment_way") == true) {
                    // A missing or wrongly typed extra becomes null rather than throwing, so the
                    // presenter may receive a null way or method.
                    val newPaymentWay =
                        result.data?.extras?.getSerializable("payment_way") as? PaymentWay

                    val newPaymentType = result.data?.extras?.getSerializable("payment_method") as? PaymentMethod

                    // Defaults to false when the extra is absent, so the card-added notice shows
                    // only when it was explicitly set.
                    val isCardAdded = result.data?.extras?.getBoolean("card_added") ?: false

                    presenter.selectPaymentMethodForCurrentOrder(newPaymentWay, newPaymentType)

                    if (isCardAdded) {
                        showCardAdded()
                    }
                }
            }
        }
    private val deliveryResultLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            val deliveryInfo = result.data?.getParcelableExtra<DeliveryInfo>("delivery_info")
            // The delivery is applied only when the result is OK and the extra is present. A
            // cancelled screen or a missing parcel changes nothing.
            if (result.resultCode == Activity.RESULT_OK && deliveryInfo != null) {
                presenter.onDeliverySelected(deliveryInfo)
            }
        }


    private val handlers = DestroyableHandlerSet()

    /**
     * Updates arrive at most every 30 s and only after the device moves at least 30 m, so a
     * stationary user gets no new fixes.
     */
    private val locationRequest: LocationRequest = LocationRequest()
        .setInterval(30000) //30 sec.
        .setSmallestDisplacement(30f) //30 meters
        .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)

    private var fragmentInteraction: OrderFragmentInteraction? = null
    private val routeAnimator: MapRouteAnimator by lazy { TariffMapRouteAnimator(requireContext()) }
    private var timerIncreaseDemand: Timer? = null
    private var isShowNotificationAnim: Boolean = false
    private var isNoInternetViewVisible: Boolean = false
    private lateinit var presenter: OrderPresenterImpl
    private var fusedLocationClient: FusedLocationProviderClient? = null
    private var paymentsClient: PaymentsClient? = null
    private var addressViewOffset: Float = 0f
    private var addressViewPeekHeightPx: Int = 0
    private var createOrder: Boolean = false
    private var statusViewHeightPx = 0
    private var isVisibleNotificationBtn: Boolean = false
    private var _binding: FragmentCreateOrderBinding? = null
    private var onActivityResultTime: Long = 0L
    private var userMarker: Marker? = null
    private var googleMap: GoogleMap? = null
    private var mapLoaded: Boolean = false
    private lateinit var bearingProvider: BearingToNorthProvider
    private var lastLocation: Location? = null

    private var isCenterAddressSet = false

    override fun onEnableGpsClicked(view: EnableGPSView) {
        super.onEnableGpsClicked(view)
    }

    /**
     * Valid only between onCreateView and the point where _binding is cleared. Access outside that
     * range throws.
     */
    private val binding get() = _binding!!

    /**
     * For example, with a tariff view 200 px high at density 2 and the overdraft shown, this gives
     * 200 + 32 = 232 px. Without the overdraft it gives 200 + 24 = 224 px.
     */
    private fun getPopupBottomMargin(): Int {
        return binding.tariffView.height + if (binding.userStatusView.overdraftShown) 16.toPx() else 12.toPx()
    }

    /**
     * lastLocation must be assigned before showUserMarker(), which reads it. bearingProvider is
     * lateinit, so initSensor() must run before the first fix arrives.
     */
    private fun onNewLocation(location: Location) {
        lastLocation = location
        bearingProvider.updateLocation(location)

        showUserMarker()
    }


    /**
     * The previous marker is removed first, so at most one user marker exists. Nothing happens
     * before the first fix.
     */
    private fun showUserMarker() {
        lastLocation?.let { last ->
            userMarker?.remove()

            // Becomes null while the map is not ready, and bearing changes then rotate nothing.
            userMarker = showMarker(
                location = last.toLatLng(), icon = R.drawable.ic_compass
            )
        }
    }


    private fun showMarker(location: LatLng, @DrawableRes icon: Int): Marker? {
        // A flat marker lies on the map surface, and the 0.5/0.5 anchor centres the icon on the
        // position, so rotation turns it in place.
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

        // Falls back to false when the argument is absent.
        val shouldSkipFirstLocationRequest = requireArguments().getBoolean(
            "skipFirstLocationRequest", false
        )

        binding.enableGPSView.skipFirstLocationRequest(shouldSkipFirstLocationRequest)
    }

    private fun initFusedLocationClient() {
        //If used GooglePlayService
        if (TaxiServicePreference.useGoogleService) {
            // Stays null without Google services, which makes updateLocation() a no-op.
            fusedLocationClient = LocationServices.getFusedLocationProviderClient(requireContext())
        }
    }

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
     * No permission check is made here. Callers must already hold location permission.
     */
    @SuppressLint("MissingPermission")
    private fun updateLocation() {
        fusedLocationClient?.requestLocationUpdates(locationRequest, locationCallback, null)
    }

    private val locationCallback = object : LocationCallback() {
        override fun onLocationResult(locationResult: LocationResult) {
            super.onLocationResult(locationResult)

            // Batched fixes are applied in order, so the last one becomes lastLocation and sets
            // the marker.
            locationResult.locations.forEach { location ->
                onNewLocation(location)
            }
        }
    }

    private fun initTransparentStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Runs 150 ms after posting and only on API 23+. The status bar view is resized only
            // when a positive height has been stored.
            handlers.add(Runnable {
                if (UserSettingsPref.getStatusHeight() > 0 && binding.vStatusBar != null) {
                    binding.vStatusBar.layoutParams.height = UserSettingsPref.getStatusHeight()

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

    private fun hideUiUntilDrawing() {
        val views = arrayOf(
            binding.addressView,
            binding.expandedAddressView,
            binding.userStatusView,
            binding.anotherCityView,
            binding.enableGPSView,
        ).toSet()

        // Alpha 0 keeps the views in layout, unlike GONE, so they are still measured while
        // invisible. The set removes duplicates.
        views.forEach { it.alpha = 0f }
        // Show the views again once they have been laid out
        safePost { views.forEach { it.alpha = 1f } }
    }

    private fun initTariffView() {
        binding.tariffView.setCallback(this)
    }

    private fun initMap() {
        //If used GooglePlayService
        if (TaxiServicePreference.useGoogleService) {
            // The map container is shown only when Google services are used. Otherwise it keeps
            // its layout visibility and no map is created.
            binding.flGoogleMapContainer.showOrGone(true)
            initGoogleMap()
        }
    }
}
