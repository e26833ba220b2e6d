/*
 * An overlay that shows the selected city and asks for location access. Its LifecycleView hooks
 * drive it: onCreate starts reporting the height of the root layout on each layout pass, onDestroy
 * stops that, and onStart runs the permission check. The gpsEnabled flag is set from that check,
 * or by skipGPSCheck. Once it is true, later checks return at once and the view stays gone. Clicks
 * on the city, address and enable buttons are passed to Callback, which also receives every state
 * and height report.
 */
package com.elvavia.taxi.ui.customview

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.provider.Settings
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.ViewTreeObserver
import com.elvavia.taxi.R
import com.elvavia.taxi.databinding.ViewEnableGpsBinding
import com.elvavia.taxi.extension.getString
import com.elvavia.taxi.extension.isVisible
import com.elvavia.taxi.extension.safePost
import com.elvavia.taxi.extension.setMargin
import com.elvavia.taxi.extension.showOrGone
import com.elvavia.taxi.extension.showOrInvisible
import com.elvavia.taxi.extension.toPx
import com.elvavia.taxi.extension.toSp
import com.elvavia.taxi.ui.activity.isLocationPermissionGranted
import com.elvavia.taxi.util.TaxiServicePreference

class EnableGPSView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LifecycleView(context, attrs, defStyleAttr) {

    /**
     * Inflated without attaching, then added with addView in bindView.
     */
    private val binding = ViewEnableGpsBinding.inflate(LayoutInflater.from(context), this, false)

    private var callback: Callback? = null

    /**
     * A one-shot flag that the next checkLocationPermissions reads and clears.
     */
    private var skipFirstLocationRequest = false

    /**
     * Nothing in this class sets it back to false, so the check stops for good once access is
     * granted.
     */
    private var gpsEnabled = false

    /**
     * Fires on every global layout pass of the view tree. The same height can therefore be
     * reported many times.
     */
    private val layoutObserver = ViewTreeObserver.OnGlobalLayoutListener {
        callback?.onHeightChanged(this, binding.llRootLayout.height)
    }

    init {
        bindView()
        setUpListeners()
        bindLifecycle()
    }

    private fun bindView() {
        setBackgroundColor(Color.TRANSPARENT)
        addView(binding.root)

        val selectedTaxiService = TaxiServicePreference.getTaxiService()
        // With no stored service, the city name is an empty string.
        val currentCity = selectedTaxiService?.localName ?: ""
        val selectedCityString = getString(R.string.selected_city_format, currentCity)
        binding.tvSelectedCity.text = selectedCityString
        // The view starts invisible but keeps its space, until onStart decides between shown and
        // gone.
        showOrInvisible(false)

        // Posted so the text has been laid out and lineCount reflects the real wrapping.
        safePost {
            if (binding.tvSelectedCity.lineCount > 1) {
                // When the text wraps, a line break is put before the city name, so the city
                // starts on its own line.
                binding.tvSelectedCity.text = selectedCityString.replace(currentCity, "\n$currentCity")
                binding.tvSelectedCity.layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
                // The margin values come from the toPx and toSp extensions.
                binding.ivLocation.setMargin(right = 10.toPx(), bottom = 2.toSp())
            }
        }
    }

    private fun setUpListeners() {
        binding.ivEditCity.setOnClickListener {
            callback?.onSelectCityClicked(this)
        }
        binding.llSelectAddress.setOnClickListener {
            callback?.onSelectLocationCLicked(this)
        }
        binding.bvEnableGps.setOnClickListener {
            callback?.onEnableGpsClicked(this)
        }
    }

    fun setCallback(callback: Callback?) {
        this.callback = callback
    }

    /**
     * Safe to call more than once. It hides the view and reports enabled without asking about
     * permission.
     */
    fun skipGPSCheck() {
        if (gpsEnabled) return
        gpsEnabled = true
        showOrGone(false)
        callback?.onGPSStateChanged(this, true)
    }

    /**
     * Only has an effect if it is set before the next onStart.
     */
    fun skipFirstLocationRequest(skipFirstLocationRequest: Boolean) {
        this.skipFirstLocationRequest = skipFirstLocationRequest
    }

    override fun onCreate() {
        super.onCreate()
        // Paired with the removal in onDestroy, so the listener is registered only between these
        // two lifecycle calls.
        viewTreeObserver.addOnGlobalLayoutListener(layoutObserver)
    }

    override fun onDestroy() {
        super.onDestroy()
        viewTreeObserver.removeOnGlobalLayoutListener(layoutObserver)
    }

    override fun onStart() {
        super.onStart()
        checkLocationPermissions()
    }

    private fun checkLocationPermissions() {
        if (gpsEnabled) return
        // When the flag is set, the view is shown and false is reported without querying
        // permission. The flag is then cleared, so the next onStart does the real check.
        if (skipFirstLocationRequest) {
            skipFirstLocationRequest = false
            showOrGone(true)
            callback?.onGPSStateChanged(this, false)
        } else {
            val granted = context.isLocationPermissionGranted()
            // Shown only when permission is denied, and gone when it is granted.
            showOrGone(granted.not())
            if (granted) {
                gpsEnabled = true
            }
            // Reported on every start until the first grant, after which the early return stops
            // further reports.
            callback?.onGPSStateChanged(this, granted)
        }
    }

    fun isHidden() = isVisible().not()

    interface Callback {
        fun onGPSStateChanged(view: EnableGPSView, isGPSEnabled: Boolean)
        fun onHeightChanged(view: EnableGPSView, heightPx: Int)
        fun onSelectCityClicked(view: EnableGPSView)
        fun onSelectLocationCLicked(view: EnableGPSView)

        // The default implementation opens the system app-details settings screen for this app,
        // using a "package:" URI built from its own package name. Implementers may override it.
        fun onEnableGpsClicked(view: EnableGPSView) {
            val input = view.context
            val packageName = input.packageName
            val uri = Uri.fromParts("package", packageName, null)
            input.startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri))
        }
    }

}
