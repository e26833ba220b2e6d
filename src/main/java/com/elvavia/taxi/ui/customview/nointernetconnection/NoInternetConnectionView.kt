/*
 * Banner view that inflates its layout into a swipe-aware container, shows or hides it with a
 * slide and reports swipes to one listener. Its starting state follows NetworkUtil.isConnection.
 * The top system inset is applied as container padding and saved to UserSettingsPref.
 */
package com.elvavia.taxi.ui.customview.nointernetconnection

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.core.view.ViewCompat
import androidx.core.view.isVisible
import androidx.core.view.updatePadding
import com.elvavia.taxi.databinding.ViewNoInternetConnectionBinding
import com.elvavia.taxi.ui.customview.swipedwrapper.SwipeType
import com.elvavia.taxi.ui.customview.swipedwrapper.SwipedWrapperView
import com.elvavia.taxi.util.NetworkUtil
import com.elvavia.taxi.util.UserSettingsPref

class NoInternetConnectionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Inflated without attaching, then added in bindView.
     */
    private val binding = ViewNoInternetConnectionBinding.inflate(LayoutInflater.from(context), this, false)

    private var onSwipedListener: (() -> Unit)? = null

    init {
        bindView()
        observeInsets()
        binding.swvMessageContainer.setCallback(object : SwipedWrapperView.Callback {
            override fun onSwiped(view: SwipedWrapperView, type: SwipeType) =
                onSwipedListener?.invoke() ?: Unit
        })
    }

    private fun bindView() {
        addView(binding.root)
        show(!NetworkUtil.isConnection)
    }

    private fun observeInsets() {
        // A zero top inset is ignored, so earlier padding stays, and the insets are passed on
        // unconsumed.
        ViewCompat.setOnApplyWindowInsetsListener(this) { _, insets ->
            val statusHeight = insets.systemWindowInsetTop
            if (statusHeight > 0) {
                UserSettingsPref.statusHeight = statusHeight
                binding.swvMessageContainer.apply {
                    updatePadding(top = statusHeight)
                }
            }
            insets
        }
    }

    fun setOnSwipedListener(listener: (() -> Unit)? = null) {
        onSwipedListener = listener
    }

    /**
     * Slides in top to bottom and out bottom to top.
     */
    fun show(show: Boolean) = when {
        show -> binding.swvMessageContainer.show(SwipeType.TOP_TO_BOTTOM)
        else -> binding.swvMessageContainer.hide(SwipeType.BOTTOM_TO_TOP)
    }

    /**
     * Reflects the inner container's visibility, not this view's own.
     */
    fun isVisible(): Boolean = binding.swvMessageContainer.isVisible
}
