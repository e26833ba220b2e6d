/*
 * Draws a map pin with an optional shadow and keeps the view's bottom margin matched to the pin's
 * size. Showing or hiding the shadow, each animation frame and each bottomContentHeight change
 * recompute that margin.
 */
package com.elvavia.taxi.ui.customview

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.core.view.isVisible
import com.elvavia.taxi.databinding.ViewPinBinding
import com.elvavia.taxi.extension.showOrGone
import com.elvavia.taxi.util.IconUtil

class PinView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val binding by lazy {
        ViewPinBinding.inflate(LayoutInflater.from(context), this, false)
    }

    init {
        addView(binding.root)
        // Deferred until after layout, so the heights that setBottomMargin reads are measured
        // instead of zero.
        post {
            binding.ivPin.setImageResource(IconUtil.pinIcon)
            setBottomMargin()
            requestLayout()
        }
    }

    private fun setBottomMargin() {
        // Example: height 100, shadow 20, bottomContentHeight 30 gives 50+10+30 = 90. Without the
        // shadow, a pin height of 80 gives 40+30 = 70. The cast throws unless the parent supplies
        // MarginLayoutParams.
        val magicPx = if (binding.ivShadow.isVisible) {
            height / 2 + binding.ivShadow.height / 2
        } else {
            binding.ivPin.height / 2
        } + bottomContentHeight
        (layoutParams as MarginLayoutParams).setMargins(0, 0, 0, magicPx)
    }

    fun showShadow() {
        binding.ivShadow.showOrGone(true)
        setBottomMargin()
    }

    fun hideShadow() {
        binding.ivShadow.showOrGone(false)
        setBottomMargin()
        // Squashes the pin to 90% height and back, 100 ms each way. translationY = height × (1 −
        // scale), so an 80 px pin shifts 8 px at its lowest point.
        val valueAnimator = ValueAnimator.ofFloat(1f, 0.90f)
        valueAnimator.addUpdateListener {
            binding.ivPin.post {
                binding.ivPin.scaleY = it.animatedValue as Float
                binding.ivPin.translationY = binding.ivPin.height - binding.ivPin.height * binding.ivPin.scaleY
                setBottomMargin()
            }
        }
        valueAnimator.repeatCount = 1
        valueAnimator.repeatMode = ValueAnimator.REVERSE
        valueAnimator.duration = 100
        valueAnimator.start()
    }

    /**
     * Setting this recomputes the margin at once, so layoutParams must already exist.
     */
    var bottomContentHeight = 0
        set(value) {
            field = value
            setBottomMargin()
        }
}
