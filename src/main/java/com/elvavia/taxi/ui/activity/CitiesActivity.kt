/*
 * City selection screen shown over a fixed map. The list of TaxiService entries comes from an
 * intent extra and is handed to SelectCityView. CitiesPresenterImpl drives loading, locating the
 * user's city and completion through the View callbacks. Location permission is requested after
 * the presenter is initialised, and a grant lets the presenter resolve the city itself. Completion
 * opens MainOrderActivity and finishes this screen; a service-unavailable dialog can restart the
 * app from SplashActivity.
 */
package com.elvavia.taxi.ui.activity

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.elvavia.taxi.R
import com.elvavia.taxi.databinding.ActivityCitiesBinding
import com.elvavia.taxi.extension.isNightMode
import com.elvavia.taxi.extension.showOrInvisible
import com.elvavia.taxi.model.SerializableContainerArrays
import com.elvavia.taxi.model.city.TaxiService
import com.elvavia.taxi.presenter.CitiesPresenterImpl
import com.elvavia.taxi.ui.customview.selectcity.SelectCityView
import com.elvavia.taxi.ui.dialog.SimpleAlertDialog
import com.elvavia.taxi.ui.fragment.CustomMapFragment

class CitiesActivity : BaseActivity(), SelectCityView.Callback, CitiesPresenterImpl.View,
        SimpleAlertDialog.Callback{

    private val presenter = CitiesPresenterImpl(this)

    /**
     * Lazy, so inflation waits until onCreate first reads the binding and layoutInflater is
     * usable.
     */
    private val binding: ActivityCitiesBinding by lazy { ActivityCitiesBinding.inflate(layoutInflater)}

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        setUpMap()
        setUpUI()
        presenter.initialize()
        setUpPermissions()
    }

    private fun setUpMap() {
        (supportFragmentManager.findFragmentById(R.id.map) as CustomMapFragment).getMapAsync { googleMap: GoogleMap ->
            val cameraUpdate = CameraUpdateFactory.newLatLngZoom(LatLng(50.4512276, 30.521649), 13F)
            googleMap.moveCamera(cameraUpdate)
        }
    }

    private fun setUpUI() {
        // A status bar colour of 0 is fully transparent; with the fullscreen layout flags the map
        // draws under it. Day mode adds the light-status-bar flag for dark icons.
        window.statusBarColor = 0
        window.decorView.systemUiVisibility = if (isNightMode()) View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        else View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        // The unchecked cast yields null for a missing or differently typed extra, so the view
        // then gets an empty list instead of crashing.
        val container: SerializableContainerArrays<TaxiService>? = intent.getSerializableExtra("cities_array") as? SerializableContainerArrays<TaxiService>
        val serviceList: List<TaxiService> = container?.arrayList ?: emptyList()
        binding.selectCityView.showOrInvisible(true)
        binding.selectCityView.setCities(serviceList)
        binding.selectCityView.setCallback(this)
    }

    private fun setUpPermissions() {
        val isFirstPermissionNotGranted: Boolean = ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
        val isSecondPermissionNotGranted: Boolean = ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
        // The request is made only when neither fine nor coarse location is granted, and it asks
        // for fine location only, with request code 0.
        if (isFirstPermissionNotGranted && isSecondPermissionNotGranted) {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), 0)

        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the first result is checked, which matches the single permission requested. On
        // denial nothing happens and the user picks a city from the list.
        if (requestCode == 0 && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            presenter.getMyCity()
        }
    }

    override fun onCitySelected(view: SelectCityView, city: TaxiService) {
        // The city must be stored before completion so the presenter finishes with the user's
        // choice.
        presenter.setObjectCity(city)
        presenter.completedChooseCity()
    }

    /**
     * Called when the presenter has located the city itself after permission was granted, so no
     * selection is needed.
     */
    override fun onCurrentCityGot() {
        presenter.completedChooseCity()
    }


    override fun onHideLoading() {
        binding.selectCityView.showLoading(false)
    }

    override fun onShowLoading() {
        binding.selectCityView.showLoading(true)
    }

    override fun onShowDialogNotConnectedInternet() {
        val dialog: SimpleAlertDialog? = SimpleAlertDialog.newInstance(getString(R.string.text_dialog_attention), getString(R.string.text_dialog_content_connected_internet_failed), getString(R.string.text_close))
        dialog?.show(supportFragmentManager, "SimpleAlertDialog")
    }


    override fun onCompletedChooseCity() {
        val intent = Intent(this, MainOrderActivity::class.java)
        intent.putExtra("extra_if_logout_user", true)
        val isFirstPermissionGranted = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
        val isSecondPermissionGranted = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
        // The flag is true unless both permissions are granted. For example, fine granted and
        // coarse denied gives true, so MainOrderActivity skips its first location request.
        intent.putExtra("skip_first_location_request", !(isFirstPermissionGranted == PackageManager.PERMISSION_GRANTED && isSecondPermissionGranted == PackageManager.PERMISSION_GRANTED))
        startActivity(intent)
        // Finishing removes this screen from the back stack, so Back from MainOrderActivity does
        // not return here.
        finish()
    }

    override fun onShowTextLoadingScreen() {
        binding.selectCityView.showLoading(true)
    }


    override fun showServiceInsNotAvailableService() {
        // The "try_again" key routes the positive button to onPositiveButtonClicked; newInstance
        // may return null, in which case no dialog is shown.
        val dialog:SimpleAlertDialog? = SimpleAlertDialog.newInstance(getString(R.string.oops), getString(R.string.something_went_wrong), getString(R.string.try_again_text), null, "try_again")
        dialog?.show(supportFragmentManager, "SimpleAlertDialog")
    }

    override fun onPositiveButtonClicked(key: String) {
        when(key){
            "try_again"->{
                // Restarts the app flow from SplashActivity and closes this screen, so the city
                // data is loaded again from the start.
                startActivity(Intent(this, SplashActivity::class.java))
                finish()
            }
        }
    }

}
