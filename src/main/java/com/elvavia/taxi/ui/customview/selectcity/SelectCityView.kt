/*
 * A city picker overlay: typing in the search field filters the adapter's list, tapping a city
 * marks it, and the choice goes to Callback. In "set" mode it is sent when the confirm button is
 * pressed; in "change" mode it is sent on the tap itself. The mode and whether the panel slides
 * are read once from XML attributes during init. show() either toggles visibility at once or
 * slides the llRoot panel by its own height. A finished swipe on the wrapper clears the search and
 * hides the view.
 */
package com.elvavia.taxi.ui.customview.selectcity

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.text.Editable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.animation.AccelerateInterpolator
import android.widget.FrameLayout
import androidx.annotation.StringRes
import androidx.recyclerview.widget.LinearLayoutManager
import com.elvavia.taxi.R
import com.elvavia.taxi.databinding.ViewSelectCityBinding
import com.elvavia.taxi.extension.showOrGone
import com.elvavia.taxi.extension.showOrInvisible
import com.elvavia.taxi.model.city.TaxiService
import com.elvavia.taxi.ui.customview.swipedwrapper.SwipeType
import com.elvavia.taxi.ui.customview.swipedwrapper.SwipedWrapperView
import com.elvavia.taxi.util.AbstractTextWatcher
import com.elvavia.taxi.util.KeyboardUtil

class SelectCityView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(
        context,
        attrs,
        defStyleAttr
) {

    companion object {
        /**
         * Used for both the slide-in and the slide-out in show(), in milliseconds.
         */
        const val ANIMATION_DURATION = 450L

        /**
         * Mode where the confirm button is shown and a tapped city is reported only on confirm.
         */
        private const val SELECTED_TYPE_SET = 1
        /**
         * Mode where the close icon is shown instead and each tapped city is reported immediately.
         */
        private const val SELECTED_TYPE_CHANGE = 2
    }

    interface Callback {
        fun onCitySelected(
                view: SelectCityView,
                city: TaxiService
        )
    }

    /**
     * Inflated without attaching; bindView adds its root, which must happen before setUpAttrs
     * toggles the children.
     */
    private val binding = ViewSelectCityBinding.inflate(LayoutInflater.from(context), this, false)
    private val selectCityAdapter = SelectCityAdapter()

    private var callback: Callback? = null
    /**
     * Stays in set mode when the view is created without XML attributes.
     */
    private var selectedType = SELECTED_TYPE_SET
    /**
     * When false, show() changes visibility without animating and the swipe wrapper gets no
     * direction from this class.
     */
    private var animated = false

    init {
        bindView()
        setUpAttrs(attrs)
        setUpListeners()
        setUpRecyclers()
    }

    /**
     * The view starts hidden, and confirm stays disabled until a city is tapped.
     */
    private fun bindView() {
        addView(binding.root)
        enableConfirmButton(false)
        setBackgroundColor(Color.TRANSPARENT)
        showOrInvisible(false)
    }

    private fun setUpAttrs(attrs: AttributeSet?) {
        // Without attributes the defaults above are kept, and the visibility of flConfirm and
        // ivClose is left as the layout defines it.
        attrs ?: return
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.SelectCityView)
        // styleable index 1: selected type, index 0: animated flag
        selectedType = typedArray.getInt(1, SELECTED_TYPE_SET)
        binding.flConfirm.showOrGone(selectedType == SELECTED_TYPE_SET)
        binding.ivClose.showOrGone(selectedType == SELECTED_TYPE_CHANGE)
        animated = typedArray.getBoolean(0, false)
        if (animated) {
            binding.swipedWrapperView.setTypes(SwipeType.TOP_TO_BOTTOM)
        }
        typedArray.recycle()
    }

    private fun setUpListeners() {
        binding.llSearch.setOnClickListener {
            KeyboardUtil.openKeyboard(binding.etSearch)
        }
        binding.flConfirm.setOnClickListener {
            // Confirm becomes enabled only after a city tap, or after showLoading(false) when a
            // city is already selected.
            callback?.onCitySelected(this, selectCityAdapter.selectedCity!!)
        }
        // Every tap enables confirm; in change mode the tapped city is also reported right away.
        selectCityAdapter.setOnCityClickedListener {
            enableConfirmButton(true)
            if (selectedType == SELECTED_TYPE_CHANGE) {
                callback?.onCitySelected(this, it)
            }
        }
        binding.etSearch.addTextChangedListener(object : AbstractTextWatcher() {
            override fun afterTextChanged(editable: Editable?) {
                selectCityAdapter.filterCities(editable?.toString())
            }
        })
        binding.ivClose.setOnClickListener {
            show(false)
        }
        // Runs when a swipe completes. It clears the search, keeps the wrapper visible and hides
        // the whole view without animating.
        binding.swipedWrapperView.setCallback(object : SwipedWrapperView.Callback {
            override fun onSwiped(view: SwipedWrapperView, type: SwipeType) {
                binding.etSearch.setText(null)
                binding.swipedWrapperView.showOrGone(true)
                showOrInvisible(false)
            }
        })
    }

    private fun setUpRecyclers() {
        binding.rvCities.adapter = selectCityAdapter
        binding.rvCities.layoutManager = LinearLayoutManager(context)
    }

    private fun enableConfirmButton(enable: Boolean) {
        // A disabled button is also drawn at half opacity.
        binding.flConfirm.alpha = if (enable) 1f else 0.5f
        binding.flConfirm.isEnabled = enable
    }

    fun setCallback(callback: Callback?) {
        this.callback = callback
    }

    fun setCities(cities: List<TaxiService>) {
        selectCityAdapter.setCities(cities)
    }

    fun setTitle(@StringRes titleRes: Int) {
        binding.tvTitle.setText(titleRes)
    }

    fun hideMyCity(hide: Boolean) {
        selectCityAdapter.setMyCityHidden(hide)
    }

    /**
     * While loading, confirm is disabled and its label is replaced by the progress bar. Afterwards
     * it is re-enabled only if the adapter has a selected city.
     */
    fun showLoading(show: Boolean) {
        enableConfirmButton(!show && selectCityAdapter.selectedCity != null)
        binding.tvConfirm.showOrInvisible(!show)
        binding.pgConfirm.showOrGone(show)
    }

    fun selectCity(city: TaxiService) {
        selectCityAdapter.selectCity(city)
    }

    fun show(show: Boolean) {
        if (animated) {
            // Posting defers the work until layout has measured llRoot. For example, with a height
            // of 800 the panel slides from translationY 800 up to 0.
            post {
                val bottom = binding.llRoot.height.toFloat()
                if (show) {
                    binding.llRoot.translationY = bottom
                    showOrInvisible(true)
                    ValueAnimator.ofFloat(
                            binding.llRoot.translationY,
                            0f
                    ).apply {
                        addUpdateListener {
                            val value = it.animatedValue as Float
                            binding.llRoot.translationY = value
                        }
                        duration = ANIMATION_DURATION
                        interpolator = AccelerateInterpolator()
                    }.start()
                } else {
                    binding.llRoot.translationY = 0f
                    // The view is made visible at offset 0 first, so the panel can be seen while
                    // it slides away.
                    showOrInvisible(true)
                    ValueAnimator.ofFloat(0f, bottom).apply {
                        addUpdateListener {
                            val value = it.animatedValue as Float
                            binding.llRoot.translationY = value
                            // The view is hidden and the search cleared only on the frame where
                            // the value reaches the full height.
                            if(value == bottom){
                                showOrInvisible(false)
                                binding.etSearch.setText(null)
                            }
                        }
                        duration = ANIMATION_DURATION
                        interpolator = AccelerateInterpolator()
                    }.start()
                }
            }
        } else {
            // Without animation, the search text is cleared on both show and hide.
            showOrInvisible(show)
            binding.etSearch.setText(null)
        }
    }

}
