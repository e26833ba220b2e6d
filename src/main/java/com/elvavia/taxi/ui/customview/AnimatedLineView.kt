/*
 * Shows an icon and label row whose label can be collapsed away by shrinking the row's width. The
 * type attribute is read once during construction and picks the intercity or delivery text, icon
 * and extra start delay. hide then either sets the collapsed width at once or animates it with a
 * short overshoot after a wait of about three seconds. The running animator is kept so that a
 * later hide or the onDestroy hook can cancel it, and the shown listener fires when that animation
 * ends.
 */
package com.elvavia.taxi.ui.customview

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.animation.AccelerateInterpolator
import com.elvavia.taxi.R
import com.elvavia.taxi.databinding.ViewAnimatedLineBinding
import com.elvavia.taxi.extension.safePost
import com.elvavia.taxi.extension.toPx

class AnimatedLineView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LifecycleView(context, attrs, defStyleAttr) {

    /**
     * Called from onAnimationEnd; Android also calls onAnimationEnd after cancel, so cancelling a
     * running hide animation fires it too.
     */
    private var onAnimationShownListener: (() -> Unit)? = null

    private val binding: ViewAnimatedLineBinding
    private var type: Int = 0
    /**
     * Milliseconds added to the fixed 3000 ms wait in hide: 100 for intercity, 0 for delivery, so
     * an intercity line starts collapsing 100 ms after a delivery line hidden at the same moment.
     */
    private var startDelay: Int = 0
    /**
     * Kept so that a repeated hide or onDestroy can cancel the previous animation before it
     * finishes.
     */
    private var animator: ValueAnimator? = null

    init {
        binding =
            ViewAnimatedLineBinding.inflate(LayoutInflater.from(context), this, false)

        bind()
        bindLifecycle()
        setUpAttrs(attrs)
    }

    private fun bind() {
        addView(binding.root)
    }

    private fun setUpAttrs(attrs: AttributeSet?) {
        // Without attributes no type is read, so the text and icon stay as inflated and startDelay
        // stays 0.
        if (attrs == null) return

        val typedArray = context.obtainStyledAttributes(
            attrs,
            R.styleable.AnimatedLineView
        )

        // the line type is the first attribute of the styleable
        val type = typedArray.getInt(0, 0)

        // Any other value, including the default 0 when the attribute is missing, throws during
        // construction.
        when (type) {
            TYPE_INTERCITY -> {
                binding.tvText.setText(R.string.intercity)
                binding.ivIcon.setImageResource(R.drawable.ic_intercity)
                startDelay = 100
            }
            TYPE_DELIVERY -> {
                binding.tvText.setText(R.string.delivery)
                binding.ivIcon.setImageResource(R.drawable.ic_delivery)
                startDelay = 0
            }
            else -> throw IllegalStateException("type is not provided")
        }

        this.type = type

        typedArray.recycle()
    }

    override fun onDestroy() {
        animator?.cancel()
    }

    /**
     * Clicks go to the inner row, whose width is the one hide shrinks, so the clickable area
     * follows the visible row.
     */
    override fun setOnClickListener(l: OnClickListener?) {
        binding.llRoot.setOnClickListener(l)
    }

    /**
     * Zero alpha keeps the row from being drawn at full width before the posted block has set its
     * collapsed width.
     */
    fun hide(animated: Boolean) {
        alpha = 0f

        safePost {
            if (animated) {
                animator?.cancel()

                // Example: if the row is 300 px, the label is 200 px and 12.toPx() gives 36 px,
                // the values are 300, 64 and 100, so the row shrinks past its collapsed width and
                // springs back.
                val newValueFull = binding.llRoot.width

                val newValue = newValueFull - binding.tvText.width
                val endValue = newValue - 12.toPx()

                val newValues = intArrayOf(newValueFull, endValue, newValue)

                val valueAnimator = ValueAnimator.ofInt(*newValues)
                valueAnimator.addUpdateListener {
                    val value = it.animatedValue as Int
                    val lp = binding.llRoot.layoutParams
                    lp.width = value
                    binding.llRoot.layoutParams = lp
                }

                valueAnimator.addListener(object : Animator.AnimatorListener {
                    override fun onAnimationRepeat(animation: Animator) {
                    }

                    override fun onAnimationEnd(animation: Animator) {
                        onAnimationShownListener?.invoke()
                    }

                    override fun onAnimationCancel(animation: Animator) {
                    }

                    override fun onAnimationStart(animation: Animator) {
                    }

                })

                valueAnimator.interpolator = AccelerateInterpolator(2f)
                // Intercity waits 3100 ms and delivery 3000 ms before the 800 ms shrink begins.
                valueAnimator.startDelay = 3000L + startDelay
                valueAnimator.duration = 800
                valueAnimator.start()

                animator = valueAnimator
            } else {
                // The immediate path sets the collapsed width without animation and does not call
                // the shown listener.
                val lp = binding.llRoot.layoutParams
                lp.width = binding.llRoot.width - binding.tvText.width
                binding.llRoot.layoutParams = lp
            }

            alpha = 1f
        }
    }

    fun setOnAnimationShownListener(listener: (() -> Unit)?) {
        onAnimationShownListener = listener
    }

    companion object {
        private const val TYPE_INTERCITY = 1
        private const val TYPE_DELIVERY = 2
    }
}
