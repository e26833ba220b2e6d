/*
 * Lets the user pick an address by sliding a Google map under a fixed pin, while a presenter turns
 * each resting camera position into an address. onCreate sets up the map first, then the
 * presenter, then the click listeners. The map arrives asynchronously, so a move requested through
 * moveMap before it is ready is kept in startLocation and applied once it loads. Camera listeners
 * pass the pin's centre to the presenter, which calls back through the View methods to show
 * progress, the address, errors or a city-change dialog. On confirmation the address is returned
 * to the caller as the activity result.
 */
package com.elvavia.taxi.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.Toast
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.elvavia.taxi.R
import com.elvavia.taxi.databinding.ActivitySelectOnMapBinding
import com.elvavia.taxi.extension.checkIsNeedDisableBuilding
import com.elvavia.taxi.extension.isVisible
import com.elvavia.taxi.extension.showOrGone
import com.elvavia.taxi.extension.toAppLocation
import com.elvavia.taxi.extension.toPx
import com.elvavia.taxi.features.address.MapAddress
import com.elvavia.taxi.model.Address
import com.elvavia.taxi.model.Location
import com.elvavia.taxi.presenter.SelectOnMapPresenter
import com.elvavia.taxi.ui.dialog.SimpleAlertDialog
import com.elvavia.taxi.ui.fragment.CustomMapFragment
import com.elvavia.taxi.util.TaxiServicePreference
import java.io.Serializable

private const val ZOOM = 18f

class SelectOnMapActivity : BaseActivity(), SelectOnMapPresenter.View, SimpleAlertDialog.Callback {

    private lateinit var presenter: SelectOnMapPresenter
    private var startLocation: Location? = null
    private var googleMap: GoogleMap? = null

    /**
     * Read from the launching intent only so that returnAddress can pass it back unchanged; it is
     * false when the extra is absent.
     */
    private val isStartAddressChanges: Boolean by lazy { intent.getBooleanExtra("extra_is_start_address_changes", false) }
    private val showCoordinates: Boolean by lazy { intent.getBooleanExtra("extra_show_coordinates", false) }
    private val city: String? by lazy { intent.getStringExtra("extra_city") }
    private val binding by lazy { ActivitySelectOnMapBinding.inflate(layoutInflater) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        initMap(savedInstanceState)
        initPresenter()
        addClickListeners()
    }

    /**
     * Passes the Address from the intent, or null when the extra is missing; when an address is
     * given, the my-location button is shown at once.
     */
    private fun initPresenter() {
        val address = intent.extras?.let { args ->
            if (args.containsKey("extra_address_object")) {
                binding.fabLocation.showOrGone(true)

                intent.getSerializableExtra("extra_address_object") as Address
            } else null
        }
        presenter = SelectOnMapPresenter(this, address)
    }

    /**
     * The map is set up only when useGoogleService is on; otherwise googleMap stays null and every
     * camera call below does nothing.
     */
    private fun initMap(savedInstanceState: Bundle?) {
        if (TaxiServicePreference.useGoogleService) {
            binding.flGoogleMapContainer.showOrGone(true)
            initGoogleMap()
        }
    }

    private fun initGoogleMap() {
        val mapFragment = supportFragmentManager.findFragmentById(R.id.map) as CustomMapFragment

        mapFragment.getMapAsync {
            // Runs before googleMap is assigned; it only adjusts the view, and the container was
            // made visible in initMap.
            setGoogleMapWatermarkBottomMargin(16)

            googleMap = it
            googleMap?.uiSettings?.isMapToolbarEnabled = false
            googleMap?.uiSettings?.isCompassEnabled = false
            googleMap?.uiSettings?.isMyLocationButtonEnabled = false
            googleMap?.uiSettings?.isScrollGesturesEnabledDuringRotateOrZoom = false
            googleMap?.checkIsNeedDisableBuilding()

            // Applies a location that moveMap may have stored before the map finished loading.
            startLocation?.let { location ->
                googleMap?.moveCamera(CameraUpdateFactory.newLatLngZoom(location.toLatLng(), ZOOM))
            }

            // Registered last because the listeners dereference googleMap, which is only non-null
            // from the line above.
            addCameraListener(mapFragment)
        }
    }

    private fun addCameraListener(mapFragment: CustomMapFragment) {
        // Set when a camera move starts outside of zooming, so the following idle event is handled
        var startMove = false

        googleMap?.setOnCameraIdleListener {
            // A zoom alone never sets startMove, so its idle event is skipped and no address
            // lookup runs; if a drag started first, startMove is true and the idle is still
            // handled.
            if (mapFragment.isZooming && !startMove) {
                return@setOnCameraIdleListener
            }

            startMove = false

            binding.vPin.hideShadow()
            // The !! holds because this listener is only attached to an existing map.
            presenter.onGetLocation(googleMap!!.cameraPosition.target.toAppLocation())
        }

        googleMap?.setOnCameraMoveStartedListener { reason ->
            if (mapFragment.isZooming) {
                return@setOnCameraMoveStartedListener
            }

            // Only user gestures bring back the my-location button, so the programmatic move after
            // tapping it leaves the button hidden.
            if (reason == GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE) {
                binding.fabLocation.showOrGone(true)
            }

            // The shadow stays visible for the whole move and is removed again at idle.
            binding.vPin.showShadow()
            startMove = true
        }
    }

    private fun addClickListeners() {
        addBackClickListener()
        addReadyClickListener()
        addOnMyLocationClick()
    }

    private fun addReadyClickListener() {
        binding.bvReady.setOnClickListener { presenter.onReadyClick() }
    }

    private fun addBackClickListener() {
        binding.toolbarView.setOnNavigationBackIconClickListener { finish() }
    }

    private fun addOnMyLocationClick() {
        binding.fabLocation.setOnClickListener {
            presenter.onMyLocationClick()
            binding.fabLocation.showOrGone(false)
        }
    }

    override fun showAddress(address: Address, mapAddress: MapAddress) {
        // Ready is enabled only here, while progress, network errors and failed lookups disable
        // it, so it can only confirm an address that is on screen.
        binding.bvReady.isEnabled = true
        binding.tvAddress.text = if (showCoordinates) {
            getString(R.string.coordinates_format, address.location.latitude, address.location.longitude)
        } else {
            mapAddress.searchMap
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.onDestroy()
    }

    override fun showNetworkError() {
        Toast.makeText(this, R.string.network_error, Toast.LENGTH_LONG).show()
        binding.bvReady.isEnabled = false
        binding.tvAddress.text = getString(R.string.failed_determine_address)
    }

    override fun showNoFoundAddress() {
        binding.bvReady.isEnabled = false
        binding.tvAddress.text = getString(R.string.failed_determine_address)
    }

    override fun moveMap(cityCentre: Location) {
        googleMap?.moveCamera(CameraUpdateFactory.newLatLngZoom(cityCentre.toLatLng(), ZOOM))
        // Stored so that initGoogleMap can apply it if the map was not ready yet; a ready map has
        // already moved on the line above.
        startLocation = cityCentre
    }

    override fun showGetAddressProgress() {
        binding.bvReady.isEnabled = false
        binding.tvAddress.text = getString(R.string.searching)
    }

    override fun returnAddress(address: Address) {
        val data = Intent()
        // The cast selects the Serializable overload of putExtra; the keys match the ones this
        // activity reads from its own intent.
        data.putExtra("extra_address_object", address as Serializable)
        data.putExtra("extra_is_start_address_changes", isStartAddressChanges)
        data.putExtra("extra_city", city)
        setResult(Activity.RESULT_OK, data)
        finish()
    }

    override fun failedGetMyLocation() {
        Toast.makeText(this, R.string.failed_determine_address, Toast.LENGTH_LONG).show()
    }

    override fun showDifferentCityDialog() {
        SimpleAlertDialog.newInstance(
            getString(R.string.text_dialog_attention),
            getString(R.string.text_dialog_change_current_city),
            getString(R.string.text_yes),
            getString(R.string.text_no)
        ).show(supportFragmentManager, "SimpleAlertDialog")
    }

    /**
     * The key is ignored, so any positive click confirms the city change.
     */
    override fun onPositiveButtonClicked(key: String) {
        presenter.confirmChangeCurrentCity()
    }

    override fun reopenApp() {
        val intent = Intent(this, SplashActivity::class.java)
        // CLEAR_TOP together with finishAffinity restarts the app from the splash screen and
        // closes the activities in this task.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        startActivity(intent)
        finishAffinity()
    }

    private fun setGoogleMapWatermarkBottomMargin(margin: Int) {
        // The watermark is found by its tag; when it is missing, the margin, converted from 16 to
        // pixels by toPx, is not applied.
        if (!binding.flGoogleMapContainer.isVisible()) return

        val googleWatermark = binding.flGoogleMapContainer.findViewWithTag<View>("GoogleWatermark")
        val params = googleWatermark?.layoutParams as? RelativeLayout.LayoutParams

        params?.bottomMargin = margin.toPx()
        googleWatermark?.layoutParams = params
    }
}
