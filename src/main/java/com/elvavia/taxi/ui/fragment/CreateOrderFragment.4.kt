package com.elvavia.taxi.ui.fragment

import android.content.Intent
import androidx.fragment.app.Fragment
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MarkerOptions
import com.elvavia.taxi.R
import com.elvavia.taxi.extension.isVisible
import com.elvavia.taxi.extension.safeAnimateCameraToBounds
import com.elvavia.taxi.extension.showOrGone
import com.elvavia.taxi.extension.showOrInvisible
import com.elvavia.taxi.extension.toPx
import com.elvavia.taxi.features.address.MapAddress
import com.elvavia.taxi.model.Address
import com.elvavia.taxi.model.optionsride.OptionsRideData
import com.elvavia.taxi.presenter.OrderPresenterImpl
import com.elvavia.taxi.ui.activity.OnBackPressedListener
import com.elvavia.taxi.ui.activity.OnOpenChangeCityListener
import com.elvavia.taxi.ui.activity.addcomment.AddCommentActivity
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
import com.elvavia.taxi.util.RunnableMethod
import java.io.Serializable

class CreateOrderFragment : Fragment(), OrderPresenterImpl.View, OnBackPressedListener,
                            AddressView.Callback, UserStatusView.Callback,
                            TariffView.Callback, StartMapAddressView.Callback,
                            EntranceView.Callback, EndMapAddressView.Callback,
                            ProductDetailView.Callback, OnOpenChangeCityListener,
                            SelectCityView.Callback, EnableGPSView.Callback,
                            AnotherCityView.Callback, AnotherPassengerView.Callback,
                            AnotherPassengerDialog.Callback,
                            DeliveryDetailsView.Callback {

    private lateinit var presenter: OrderPresenterImpl
    private val handlers = DestroyableHandlerSet()

    private var googleMap: GoogleMap? = null
    private var fusedLocationClient: FusedLocationProviderClient? = null
    private val locationCallback = object : LocationCallback() {}

    private var isVisibleNotificationBtn = false

    private var isCenterAddressSet = false
    private var mapLoaded = false

    private var addressViewPeekHeightPx = 0

    override fun showAddress(
        route: List<Address>,
        mapAddressStart: MapAddress?,
        mapAddressEnd: MapAddress?,
        isIntercity: Boolean,
        isDelivery: Boolean
    ) {
        // Stale zoom points from an earlier route are dropped, so the delayed camera move in
        // addRouteMarkers falls back to this route unless the presenter refills the list first.
        presenter.zoomList.clear()

        // A route with fewer than two stops (none, or only the pickup) counts as empty, and the
        // screen stays in pickup-picking mode.
        val emptyAddress = route.size < 2
        if (route.size == 2) binding.addressView.collapse()

        binding.llLocationContainer.showOrGone(emptyAddress)

        // No stop at all. The else branch has exactly one stop and needs mapAddressStart to be
        // non-null, or the !! throws.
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
        binding.addressView.setPeekHeight(if (emptyAddress) -1 else 0)
        binding.fabLocationFooterLayout.showOrGone(!emptyAddress)
        binding.vPin.showOrInvisible(emptyAddress)
        binding.flLeaveOrder.showOrGone(!emptyAddress)
        binding.userStatusView.showOrGone(emptyAddress)
        binding.vNotification.showOrInvisible(emptyAddress && isVisibleNotificationBtn)

        binding.addressView.setVerticalSwipeEnabled(emptyAddress)
        binding.expandedAddressView.setVerticalSwipeEnabled(emptyAddress)

        if (emptyAddress) {
            binding.tvIncreasingDemand.showOrGone(false)
            binding.llNotRecommended.showOrGone(false)
            binding.llNotAvailable.showOrGone(false)

            eraseAddressesOnMap()
        }

        binding.container.requestLayout()

        if (emptyAddress) {
            presenter.clearOptions()
        }
    }

    override fun onStart() {
        super.onStart()

        presenter.onStart()
    }

    override fun onStop() {
        super.onStop()

        presenter.onStop()

        // Location updates stop while the fragment is stopped. The same callback instance must be
        // passed here as was registered.
        fusedLocationClient?.removeLocationUpdates(locationCallback)
    }

    private fun showAddressOnMap(
        route: List<Address>,
        startMapAddress: MapAddress?,
        lastMapAddress: MapAddress?,
        isIntercity: Boolean,
        isDelivery: Boolean
    ) {
        // clear() removes every marker, including the user's, so the user marker is added back
        // right away.
        googleMap?.clear()
        showUserMarker()

        if (route.size < 2) {
            calculateMapPadding()
            eraseAddressesOnMap()
        } else {
            binding.fabLocation.showOrInvisible(false)
            binding.fabLocationFooter.showOrInvisible(false)

            // Padding is computed from view heights such as tariffView, whose visibility
            // showAddress changes only after this call. The 500 ms delay lets that layout pass
            // finish before padding and markers are applied.
            handlers.add({
                calculateMapPadding()
                addRouteMarkers(route)
                drawAddressesOnMap(route, startMapAddress, lastMapAddress, isIntercity, isDelivery)
            }, RunnableMethod.PostDelayed(500L))
        }
    }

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

                // Waypoint icons are centred on the point. First and last stop icons have the
                // point 90% down the icon, near its bottom edge.
                if (isRouteMarker) {
                    marker?.setAnchor(0.5f, 0.5f)
                } else {
                    marker?.setAnchor(0.5f, 0.9f)
                }
            }
        }

        // Zoom points supplied by the presenter take precedence over the route stops when framing
        // the camera.
        handlers.add({
            if (presenter.zoomList.isEmpty())
                moveMapTo(route.map { it.location.toLatLng() })
            else
                moveMapTo(presenter.zoomList)
        }, RunnableMethod.PostDelayed(300L))
    }

    private fun calculateMapPadding() {
        val bottomPadding: Int
        val secondPadding: Int
        // Bottom padding is the taller of the address peek height and the tariff panel. For
        // example, peek 300 px and tariff 200 px give a bottom padding of 300 px. secondPadding
        // only sets the map watermark margin.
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

        // vStatusBar may be absent from the layout, and then the top padding is 0.
        val topPadding: Int = binding.vStatusBar?.height ?: 0

        googleMap?.setPadding(0, topPadding, 0, bottomPadding)
        binding.mapOverlayView.setPadding(0, topPadding, 0, bottomPadding)
        binding.vPin.setBottomContentHeight(bottomPadding)

        invalidateMapCenterCitySet(topPadding, bottomPadding, false)
        setGoogleMapWatermarkBottomMargin(secondPadding)
    }

    private fun invalidateMapCenterCitySet(
        mapTopPadding: Int,
        mapBottomPadding: Int,
        mustBeUpdated: Boolean
    ) {
        // The camera is centred on the city at most once per fragment (isCenterAddressSet), and
        // only when no start address is set and both paddings are positive. A missing status bar
        // gives a top padding of 0 and so blocks this. mustBeUpdated skips all of these checks.
        val canBeUpdated = !binding.addressView.hasStartAddress
                && mapTopPadding > 0
                && mapBottomPadding > 0

        val needUpdate = !isCenterAddressSet && googleMap != null && canBeUpdated

        if (mustBeUpdated || needUpdate) {
            // Throws if the presenter has no city center.
            val city = presenter.cityCenter?.toLatLng()!!
            googleMap?.moveCamera(CameraUpdateFactory.newLatLngZoom(city, 13f))

            isCenterAddressSet = true
        }
    }

    private fun showMainAddress(mapAddress: MapAddress) {
        binding.addressView.setStartAddress(mapAddress)
        binding.expandedAddressView.setStartAddress(mapAddress)
    }

    override fun moveMapTo(list: List<LatLng>) {
        // Fewer than two points cannot form bounds worth fitting.
        if (list.size < 2) return

        if (googleMap != null) {
            val bounds = LatLngBounds.Builder()
            for (i in list.indices) {
                val latLng = list[i]
                bounds.include(latLng)
            }

            // Before the map has loaded, the bounds are built and then discarded, so the camera
            // does not move.
            if (!mapLoaded) {
                return
            }

            googleMap?.safeAnimateCameraToBounds(bounds.build(), 40.toPx())
        }
    }

    override fun onShowDialogNotInternetTakeOrder() {
        binding.simpleAlertView.show(
            title = getString(R.string.text_dialog_attention),
            content = getString(R.string.text_dialog_content_connected_internet_failed3),
            mainButtonTitle = getString(R.string.text_close)
        )
    }

    override fun onHidePinForMove() {
        binding.vPin.showOrInvisible(false)
    }

    /**
     * The route animation starts 800 ms later, after the map has had time to move.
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
            content = getString(R.string.text_dialog_change_current_city),
            mainButtonTitle = getString(R.string.text_yes),
            cancelButtonTitle = getString(R.string.text_no),
            callback = presenter::changeCity
        )
    }

    override fun onStartActivityOptionsRide(optionRideData: OptionsRideData) {
        val intent = Intent(activity, AddCommentActivity::class.java)
        // The cast picks the Serializable overload of putExtra. The result comes back under
        // request code 12.
        intent.putExtra("options_ride_objects", optionRideData as Serializable)
        startActivityForResult(intent, 12)
    }
}
