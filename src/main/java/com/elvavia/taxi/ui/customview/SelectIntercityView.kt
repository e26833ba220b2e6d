/*
 * A deprecated view that shows an intercity button with a text label, then narrows the button by
 * the label's width so the label is hidden. It inflates its layout, adds it as its only child and
 * sends click listeners to the inner button. The animation is started from onCreate and cancelled
 * in onDestroy. It runs only while AnimStorage.isIntercityAnimShown is false and
 * TaxiServicePreference.showIntercity is true, and it sets that flag when the animation ends.
 */
package com.elvavia.taxi.ui.customview

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.widget.FrameLayout
import com.elvavia.taxi.databinding.ViewSelectIntercityBinding
import com.elvavia.taxi.extension.safePost
import com.elvavia.taxi.extension.showOrGone
import com.elvavia.taxi.util.AnimStorage
import com.elvavia.taxi.util.AnimatorListener
import com.elvavia.taxi.util.TaxiServicePreference

@Deprecated(message = "use AnimatedLine instead")
class SelectIntercityView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LifecycleView(context, attrs, defStyleAttr) {
    /**
     * Inflated without attaching to this view, then added by hand in bindView.
     */
    private val binding = ViewSelectIntercityBinding.inflate(LayoutInflater.from(context), this, false)
    private var animator: ValueAnimator? = null

    init {
        bindView()
        bindLifecycle()
    }

    private fun bindView() {
        // Wrap-content on both axes lets this view follow the button's width as the animator
        // narrows it.
        layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        addView(binding.root)
    }

    /**
     * Listeners go to the inner button, not to this view.
     */
    override fun setOnClickListener(l: OnClickListener?) {
        binding.flIntercity.setOnClickListener(l)
    }

    override fun onCreate() {
        performAnimation()
    }

    // Shows the label once, then shrinks the button to hide it after a delay
    private fun performAnimation() {
        if (!AnimStorage.isIntercityAnimShown && TaxiServicePreference.showIntercity) {
            binding.tvLabel.showOrGone(true)
            // Widths are read inside safePost rather than right away, because a view that has not
            // been laid out yet reports a width of 0.
            safePost {
                val width = binding.flIntercity.width
                val finalWidth = width - binding.tvLabel.width
                // If the button is 300px wide and the label 120px, the width goes from 300 to 180.
                animator = ValueAnimator.ofInt(width, finalWidth).apply {
                    addUpdateListener {
                        val animValue = it.animatedValue as Int
                        // The params are assigned again, not only changed in place, because
                        // setLayoutParams is what requests a new layout.
                        binding.flIntercity.layoutParams = binding.flIntercity.layoutParams.apply {
                            this.width = animValue
                        }
                    }
                    addListener(object : AnimatorListener() {
                        override fun onAnimationEnd(animation: Animator) {
                            binding.tvLabel.showOrGone(false)
                            AnimStorage.isIntercityAnimShown = true
                        }
                    })
                    // With a factor of 2 the shrink starts slowly and speeds up toward the end.
                    interpolator = AccelerateInterpolator(2f)
                    startDelay = 5_000
                    duration = 500
                    start()
                }
            }
        }
    }

    /**
     * Stops a pending or running animation so it does not keep resizing the views after destroy.
     */
    override fun onDestroy() {
        animator?.cancel()
    }
}
