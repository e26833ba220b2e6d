/*
 * Collects an address text and a comment from the user and lets a presenter decide when the
 * address can be sent and when the screen closes. Every edit is copied into the presenter at once.
 * The presenter answers through the View callbacks: loading state, send button enablement, map
 * position, opening the map picker and closing the screen. A location picked on the map comes back
 * through onActivityResult as an Address and is handed to the presenter. The presenter is bound in
 * onCreate and unbound in onDestroy.
 */
package com.elvavia.taxi.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.widget.Toast
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.elvavia.taxi.R
import com.elvavia.taxi.databinding.ActivityAddUnknownAddressBinding
import com.elvavia.taxi.extension.showOrGone
import com.elvavia.taxi.model.Address
import com.elvavia.taxi.presenter.AddUnknownAddressPresenter
import com.elvavia.taxi.ui.fragment.CustomMapFragment
import com.elvavia.taxi.util.AbstractTextWatcher
import java.io.Serializable

class AddUnknownAddressActivity : BaseActivity(), AddUnknownAddressPresenter.View {

    private val binding by lazy { ActivityAddUnknownAddressBinding.inflate(layoutInflater) }

    private val presenter = AddUnknownAddressPresenter()

    private var googleMap: GoogleMap? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        presenter.bind(this)
        binding.toolbarView.setOnNavigationBackIconClickListener { finish() }
        binding.ivClearAddress.setOnClickListener { binding.etAddress.setText("") }
        binding.ivClearComment.setOnClickListener { binding.etComment.setText("") }
        binding.llSelectOnMap.setOnClickListener { openSelectOnMap(null) }
        // The current field texts are pushed again right before sendAddress, so the presenter
        // sends exactly what the fields hold at the moment of the tap.
        binding.bvAddAddress.setOnClickListener {
            presenter.setAddress(binding.etAddress.text?.toString())
            presenter.setComment(binding.etComment.text?.toString())
            presenter.sendAddress()
        }
        binding.etAddress.addTextChangedListener(object : AbstractTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                binding.ivClearAddress.showOrGone(!s.isNullOrEmpty())
                presenter.setAddress(s?.toString())
            }
        })
        binding.etComment.addTextChangedListener(object : AbstractTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                binding.ivClearComment.showOrGone(!s.isNullOrEmpty())
                presenter.setComment(s?.toString())
            }
        })
        
        // This runs after the watchers are attached, so the prefilled text also reaches
        // presenter.setAddress and shows the clear icon when it is non-empty.
        binding.etAddress.setText(intent.getStringExtra(EXTRA_ADDRESS))
        // Taps on the map preview go to the presenter, which decides whether to call
        // openSelectOnMap and with which address.
        binding.flMapClickable.setOnClickListener { presenter.requestSelectOnMap() }
        val map = supportFragmentManager.findFragmentById(R.id.fMap) as CustomMapFragment
        // googleMap stays null until this callback runs, so an earlier updateMapPosition skips the
        // camera move but still swaps the views; the minimum zoom stops the camera from zooming
        // out below 16.5.
        map.getMapAsync { googleMap ->
            this.googleMap = googleMap.also { it.setMinZoomPreference(16.5f) }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.unbind()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result from the picker is used. The as? cast turns a missing or non-Address
        // extra into null, and that null is passed on as well.
        if (requestCode == REQUEST_SELECT_ON_MAP && resultCode == Activity.RESULT_OK) {
            val address = data?.getSerializableExtra(EXTRA_ADDRESS_OBJECT) as? Address
            presenter.setMapAddress(address)
        }
    }

    override fun closeScreen() {
        // RESULT_OK tells the caller that the address was sent.
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun showError(message: String) {
        Toast.makeText(this, R.string.network_error, Toast.LENGTH_LONG).show()
    }

    override fun showLoading(show: Boolean) {
        binding.bvAddAddress.showLoading(show)
    }

    override fun enableSendButton(enable: Boolean) {
        binding.bvAddAddress.isEnabled = enable
    }

    override fun updateMapPosition(position: LatLng) {
        googleMap?.moveCamera(CameraUpdateFactory.newLatLng(position))
        // Once a position exists, the select-on-map row is hidden and the map preview is shown in
        // its place.
        binding.llSelectOnMap.showOrGone(false)
        binding.clMap.showOrGone(true)
    }

    override fun openSelectOnMap(address: Address?) {
        startActivityForResult(
            Intent(this, SelectOnMapActivity::class.java).apply {
                // The extra is read back with getSerializableExtra under the same key. With a null
                // address the picker starts without a preselected address.
                address?.let { putExtra(EXTRA_ADDRESS_OBJECT, it as Serializable) }
            },
            REQUEST_SELECT_ON_MAP
        )
    }
    
    companion object {
        private const val EXTRA_ADDRESS = "address"

        private const val EXTRA_ADDRESS_OBJECT = "extra_address_object"
        
        /**
         * Identifies the map picker's result in onActivityResult.
         */
        private const val REQUEST_SELECT_ON_MAP = 4690

        /**
         * The address string becomes the initial text of the address field.
         */
        fun newIntent(packageContext: Context, address: String) =
            Intent(packageContext, AddUnknownAddressActivity::class.java)
                .putExtra(EXTRA_ADDRESS, address)
    }
}
