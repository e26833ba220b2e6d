/*
 * Shows a banner offering to change the city or pick a location when the stored near-city key
 * differs from the selected taxi service's city key. Visibility is latched: once show ends up
 * hiding the view, further show calls are ignored until require reopens the latch. Button clicks,
 * visibility results and the root layout's height after each global layout are reported through
 * the Callback.
 */
package com.elvavia.taxi.ui.customview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.ViewTreeObserver
import com.elvavia.taxi.R
import com.elvavia.taxi.databinding.ViewAnotherCityBinding
import com.elvavia.taxi.extension.getString
import com.elvavia.taxi.extension.isVisible
import com.elvavia.taxi.extension.safePost
import com.elvavia.taxi.extension.setMargin
import com.elvavia.taxi.extension.showOrGone
import com.elvavia.taxi.extension.toPx
import com.elvavia.taxi.extension.toSp
import com.elvavia.taxi.util.TaxiServicePreference

class AnotherCityView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LifecycleView(context, attrs, defStyleAttr) {

    private var callback: Callback? = null

    private val binding: ViewAnotherCityBinding
    private var canChangeVisibility: Boolean = true

    /**
     * Fires on every global layout pass, so the callback can receive the same height repeatedly;
     * it is registered in onCreate and removed in onDestroy.
     */
    private val layoutObserver: ViewTreeObserver.OnGlobalLayoutListener =
        ViewTreeObserver.OnGlobalLayoutListener {
        callback?.onHeightChanged(this, binding.llRootLayout.height)
    }

    init {
        binding =
            ViewAnotherCityBinding.inflate(LayoutInflater.from(context), this, false)

        bindView()
        bindLifecycle()
        setUpListeners()
    }

    private fun bindView() {
        addView(binding.root)

        // Runs before any callback can be set, so this first visibility decision is not reported.
        show(isAnotherCity())

        val taxiService = TaxiServicePreference.getTaxiService()
        val cityName = taxiService?.getLocalName() ?: ""
        val selectedCity = getString(R.string.selected_city_format, cityName)
        binding.tvSelectedCity.text = selectedCity

        // lineCount is only meaningful once the text has been laid out, which is why it is read
        // inside the posted block.
        safePost {
            // move the city name to its own line when the text wraps
            if (cityName.isNotEmpty() && binding.tvSelectedCity.lineCount > 1) {
                // Every occurrence of the city name gets a newline before it, and the width
                // switches to wrap content to fit the split text.
                binding.tvSelectedCity.text = selectedCity.replace(cityName, "\n$cityName", false)
                binding.tvSelectedCity.layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT

                binding.ivLocation.setMargin(right = 10.toPx(), bottom = 2.toSp())

            }
        }
    }

    private fun setUpListeners() {
        binding.bvChangeCity.setOnClickListener {
            callback?.onSelectCityClicked(this)
        }

        binding.llSelectAddress.setOnClickListener {
            callback?.onSelectLocationCLicked(this)
        }
    }

    fun setCallback(callback: Callback?) {
        this.callback = callback
    }

    fun require() {
        canChangeVisibility = true
        show(true)
    }

    /**
     * Each accepted call notifies the callback even when visibility did not change. show(true)
     * still hides the view when isAnotherCity is false, and that also closes the latch.
     */
    fun show(show: Boolean) {
        if (!canChangeVisibility) return

        val finalShow = show && isAnotherCity()

        this.showOrGone(finalShow)
        if (!finalShow) canChangeVisibility = false

        callback?.onVisibilityChanged(this, finalShow)
    }

    override fun onCreate() {
        viewTreeObserver.addOnGlobalLayoutListener(layoutObserver)
    }

    override fun onDestroy() {
        viewTreeObserver.removeOnGlobalLayoutListener(layoutObserver)
    }

    private fun isAnotherCity(): Boolean {
        val userCityKey = TaxiServicePreference.getTaxiService()?.getCity()?.getKey()
        val nearCityKey = TaxiServicePreference.getNearCityName()
        // An empty near-city key always gives false; a missing service gives a null user key,
        // which differs from any non-empty near key and so gives true.
        return nearCityKey.isNotEmpty() && userCityKey != nearCityKey
    }

    fun isHidden() = !isVisible()

    interface Callback {
        fun onSelectCityClicked(view: AnotherCityView)
        fun onSelectLocationCLicked(view: AnotherCityView)
        fun onVisibilityChanged(view: AnotherCityView, isVisible: Boolean)
        fun onHeightChanged(view: AnotherCityView, heightPx: Int)
    }
}
