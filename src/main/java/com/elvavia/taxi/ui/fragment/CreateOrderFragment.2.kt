package com.elvavia.taxi.ui.fragment

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.google.android.gms.maps.GoogleMap
import com.elvavia.taxi.R
import com.elvavia.taxi.extension.checkIsNeedDisableBuilding
import com.elvavia.taxi.extension.isVisible
import com.elvavia.taxi.extension.showOrGone
import com.elvavia.taxi.extension.showOrInvisible
import com.elvavia.taxi.model.Address
import com.elvavia.taxi.presenter.OrderPresenterImpl
import com.elvavia.taxi.ui.activity.NewsActivity
import com.elvavia.taxi.ui.activity.OnBackPressedListener
import com.elvavia.taxi.ui.activity.OnOpenChangeCityListener
import com.elvavia.taxi.ui.activity.contract.OrderFragmentInteraction
import com.elvavia.taxi.ui.activity.login.LoginActivity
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
        fun newInstance(
            orderId: String?,
            notificationId: String?,
            skipFirstLocationRequest: Boolean,
        ): CreateOrderFragment {
            // These keys must match the ones read in initPresenter. A null id is left out, so
            // getString returns null for it.
            val bundle = Bundle()
            val fragment = CreateOrderFragment()
            if (orderId != null) {
                bundle.putString("order_id", orderId)
            }

            if (notificationId != null) {
                bundle.putString("notificationID", notificationId)
            }

            // Always written, unlike the two ids.
            bundle.putBoolean("skipFirstLocationRequest", skipFirstLocationRequest)
            fragment.arguments = bundle

            return fragment
        }
    }

    private lateinit var presenter: OrderPresenterImpl
    private var googleMap: GoogleMap? = null
    private var fragmentInteraction: OrderFragmentInteraction? = null
    private var mapLoaded = false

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
            // Stops the user from zooming out past level 6.
            this.googleMap?.setMinZoomPreference(6.0f)
            invalidateMapCenterCitySet(0, 0, true)
            this.googleMap?.checkIsNeedDisableBuilding()
            binding.mapOverlayView.init(googleMap)
            addCameraListener(mapFragment)
            // Set last, so mapLoaded is true only once the settings and listeners are in place.
            mapLoaded = true
        }
    }

    /**
     * The idle handler skips zoom-only idles: the move-started listener returns early while
     * zooming, so startedMove stays false, and an idle during a zoom is ignored unless a non-zoom
     * move started first.
     */
    private fun addCameraListener(mapFragment: CustomMapFragment) {
        var startedMove = false
        googleMap?.setOnCameraIdleListener {
            if (mapFragment.isZooming()) {
                if (!startedMove) {
                    return@setOnCameraIdleListener
                }
            }
            // Reset so that a later zoom-only idle is ignored again.
            startedMove = false
            binding.vPin.hideShadow()
            // No address lookup while the camera still points at the city centre
            val from = googleMap!!.projection.toScreenLocation(presenter.getCityCenter()!!.toLatLng())
            val to = googleMap!!.projection.toScreenLocation(googleMap!!.cameraPosition.target)
            if (from != to) {
                presenter.getAddressForPin(googleMap!!.cameraPosition.target)
            }
            // Runs on every handled idle, even when the address lookup above is skipped.
            presenter.onMapCameraIdle(googleMap!!.cameraPosition.target)
        }
        googleMap?.setOnCameraMoveListener { binding.mapOverlayView.onCameraMove() }
        // Returning false keeps the map's default marker handling (centring on the marker, showing
        // its info window).
        googleMap?.setOnMarkerClickListener {
            binding.fabLocation.showOrGone(!binding.tariffView.isVisible)
            binding.fabLocationFooter.showOrGone(true)
            return@setOnMarkerClickListener false
        }
        // Moves that start while zooming change neither the shadow nor the flag.
        googleMap?.setOnCameraMoveStartedListener { reason ->
            if (mapFragment.isZooming()) {
                return@setOnCameraMoveStartedListener
            } else {
                startedMove = true
            }
            binding.vPin.showShadow()
            // Only user gestures bring the location buttons back; animations started in code leave
            // them as they are.
            if (reason == GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE) {
                binding.fabLocation.showOrGone(true && !binding.tariffView.isVisible)
                binding.fabLocationFooter.showOrGone(true)
            }
        }
    }

    private fun initPresenter() {
        presenter = OrderPresenterImpl(this)

        // With no arguments both ids are null, and the presenter is still initialised.
        val orderId = arguments?.getString("order_id")
        val momentStatusId = arguments?.getString("notificationID")

        presenter.initialize(orderId, momentStatusId)

    }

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
            // Set the title and hide "my city" before loading, so the list opens in intercity
            // form.
            binding.selectCityView.setTitle(R.string.what_city_are_we_going_to)
            binding.selectCityView.hideMyCity(true)
            presenter.loadCities(filterClosestCities = true)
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
            // Invisible rather than gone, so the indicator keeps its layout space.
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

    private fun addLocationClickListener() {
        // Each location button hides itself after use; a gesture-driven camera move shows it
        // again.
        binding.fabLocation.setOnClickListener {
            presenter.onMyLocationButtonClick()
            binding.fabLocation.showOrGone(false)
        }
        binding.fabLocationFooter.setOnClickListener {
            presenter.onMyLocationButtonClick()
            binding.fabLocationFooter.showOrGone(false)
        }
    }

    override fun openSearchAddressScreen(from: Address?, current: Address?, city: String?) {
        binding.expandedAddressView.expand(
            showStart = from == null,
            address = current?.displayedName,
            hint = city
        )
    }

}
