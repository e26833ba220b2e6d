/*
 * Shows a notification badge (icon, count and unread label) over a rounded blue background that
 * opens NewsActivity when tapped, and plays a three-stage collapse animation on demand. The
 * background view is created on the first layout pass, and every stage resizes it.
 * startCollapseAnim shrinks the background while sliding the texts left, collapseImage then scales
 * the icon down, and expandAnim widens the background again before running the stored callback.
 * While collapsed is true, every animation frame returns early, and checkCollapsed sets the
 * compact layout directly.
 */
package com.elvavia.taxi.ui.customview

import android.animation.Animator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.widget.FrameLayout

import com.elvavia.taxi.R
import com.elvavia.taxi.databinding.ViewNotificationBinding
import com.elvavia.taxi.extension.setMargin
import com.elvavia.taxi.extension.showOrGone
import com.elvavia.taxi.extension.toPx
import com.elvavia.taxi.ui.activity.NewsActivity
import com.elvavia.taxi.util.AnimatorListener

class NotificationView @JvmOverloads constructor(context: Context,
                                                 attrs: AttributeSet? = null,
                                                 defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr) {
    private val binding: ViewNotificationBinding by lazy {
        ViewNotificationBinding.inflate(LayoutInflater.from(context), this, false)
    }

    private var backgroundView: View? = null

    /**
     * Any assignment, true or false, reapplies the layout through checkCollapsed.
     */
    var collapsed = false
        set(value) {
            field = value
            Log.d("NotificationView", "collapsed $value")
            checkCollapsed()
        }

    /**
     * Holds the callback from the latest startCollapseAnim call, run when expandAnim ends; a
     * second call before then replaces it.
     */
    private var endAnim: (() -> Unit)? = null

    init {
        addView(binding.root)
    }

    private fun checkCollapsed() {
        // Posted so the measuredWidth values come from a finished layout pass.
        post {
            binding.tvUnreadNotification.showOrGone(!collapsed)
            if (collapsed) {
                binding.tvNotificationCount.setMargin(8.toPx())
                binding.tvNotificationCount.translationX = 0f
                // The compact width is count width plus icon width plus 16.toPx(); e.g. a 20px
                // count, a 48px icon and 32px from 16.toPx() give 100px.
                backgroundView?.layoutParams?.width = binding.tvNotificationCount.measuredWidth +
                    binding.ivNotification.measuredWidth +
                    16.toPx()
                Log.d("NotificationView", "collapsed " +
                    "width ${binding.tvNotificationCount.measuredWidth}  ${binding.ivNotification.measuredWidth}")
                backgroundView?.requestLayout()
            } else {
                binding.tvNotificationCount.setMargin(4.toPx())
            }
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Built once, on the first layout, when the container has a size; if its width still reads
        // 0, 100.toPx() is used instead.
        if (backgroundView == null) {
            backgroundView = View(context)
            val width = if (binding.container.width > 0) binding.container.width else 100.toPx()
            Log.d("NotificationView", "width ${binding.container.width}")
            backgroundView?.layoutParams = LayoutParams(width, binding.container.height)
            backgroundView?.setBackgroundResource(R.drawable.bkg_blue_notification_corner_12)
            // Index 0 puts the background beneath the container's other children, so it is drawn
            // behind them.
            binding.container.addView(backgroundView, 0)
            binding.container.requestLayout()
            backgroundView?.isFocusable = true
            backgroundView?.isClickable = true
            backgroundView?.setOnClickListener {
                context.startActivity(Intent(context, NewsActivity::class.java))
            }
        }
    }

    @SuppressLint("SetTextI18n")
    fun setNotificationCount(count: Int) {
        binding.tvNotificationCount.text = count.toString()
    }

    fun startCollapseAnim(onEndAnim: () -> Unit) {
        // The nested posts defer reading sizes until the container and the unread label have been
        // laid out.
        binding.container.post {
            endAnim = onEndAnim
            binding.tvUnreadNotification.post {
                val startWidth = binding.container.measuredWidth
                // endWidth is how far the texts slide and the background shrinks: unread label
                // width plus count width plus 4.toPx().
                val endWidth = binding.tvUnreadNotification.measuredWidth +
                    binding.tvNotificationCount.width + 4.toPx()
                // Runs from endWidth down to 0; with startWidth 300 and endWidth 120, at value 60
                // the background is 240px wide and both texts sit 60px to the left.
                val animator = ValueAnimator.ofInt(endWidth, 0)
                animator.addUpdateListener {
                    if (collapsed) return@addUpdateListener
                    Log.d("NotificationView", "startCollapseAnim")
                    val translation = (it.animatedValue as Int)
                    val backgroundPrevWidth = backgroundView?.layoutParams?.width ?: 0
                    backgroundView?.layoutParams?.width =
                        (startWidth - (endWidth.toFloat() - translation)).toInt()
                    val backgroundNewWidth = backgroundView?.layoutParams?.width ?: 0
                    // The view's own translationX takes up each frame's shrinkage, so the view
                    // moves right by as much as the background narrowed.
                    val backgroundDeltaWidth = backgroundPrevWidth - backgroundNewWidth
                    translationX += backgroundDeltaWidth
                    backgroundView?.requestLayout()
                    binding.tvUnreadNotification.translationX = -(endWidth.toFloat() - translation)
                    binding.tvNotificationCount.translationX = -(endWidth.toFloat() - translation)
                }
                animator.addListener(object : AnimatorListener() {
                    override fun onAnimationEnd(animation: Animator) {
                        // Chains to the icon stage unless collapsed was set in the meantime, in
                        // which case endAnim is never invoked.
                        if (!collapsed) collapseImage()
                    }
                })
                animator.interpolator = AccelerateInterpolator(2f)
                animator.duration = COLLAPSE_TEXT_DURATION
                animator.start()
            }
        }
    }

    private fun collapseImage() {
        val animator = ValueAnimator.ofFloat(1f, 0.8f)
        animator.addUpdateListener {
            if (collapsed) return@addUpdateListener
            Log.d("NotificationView", "collapseImage")

            binding.ivNotification.scaleX = it.animatedValue as Float
            val beforeTranslation = binding.ivNotification.translationX
            // Moves the icon left by the width its scale removed: a 40px icon at 0.8 sits at -8px,
            // and the view's translationX moves the same 8px to the left.
            binding.ivNotification.translationX =
                -(binding.ivNotification.width -
                    (binding.ivNotification.width * (it.animatedValue as Float)))
            val deltaTranslation = beforeTranslation - binding.ivNotification.translationX
            translationX -= deltaTranslation
        }
        animator.addListener(object : AnimatorListener() {
            override fun onAnimationEnd(animation: Animator) {
                expandAnim()
            }
        })
        animator.duration = COLLAPSE_IMAGE_DURATION
        animator.start()
    }

    private fun expandAnim() {
        // Starting values are captured once, so each frame interpolates from where collapseImage
        // stopped.
        val backgroundWidth = backgroundView?.layoutParams?.width ?: 0
        val unreadTranslation = binding.tvNotificationCount.translationX
        val imageTranslation = binding.ivNotification.translationX
        val imageScale = binding.ivNotification.scaleX
        val animator =
            ValueAnimator.ofInt(0, binding.tvNotificationCount.width + 8.toPx())
        animator.addUpdateListener {
            if (collapsed) return@addUpdateListener
            val translation = (it.animatedValue as Int)
            Log.d("NotificationView", "expandAnim")
            backgroundView?.layoutParams?.width = backgroundWidth + translation
            backgroundView?.requestLayout()
            binding.tvNotificationCount.translationX = unreadTranslation + translation

            // The scale returns linearly to 1 with the animated fraction; starting from 0.8, it is
            // 0.9 halfway through.
            binding.ivNotification.scaleX = imageScale + ((1 - imageScale) * it.animatedFraction)

            val beforeTranslation = binding.ivNotification.translationX
            // The icon's translation eases back to 0; starting from -8px, it is -4px halfway
            // through.
            binding.ivNotification.translationX = imageTranslation +
                (-imageTranslation * (it.animatedFraction))
            val deltaTranslation = beforeTranslation - binding.ivNotification.translationX
            translationX += deltaTranslation
        }
        animator.addListener(object : AnimatorListener() {
            override fun onAnimationEnd(animation: Animator) {
                endAnim?.invoke()
            }
        })
        animator.duration = EXPAND_DURATION
        animator.start()
    }
}

/**
 * Stage durations in milliseconds; the stages run back to back, 750ms in total unless collapsed
 * cuts them short.
 */
private const val COLLAPSE_TEXT_DURATION = 550L
private const val COLLAPSE_IMAGE_DURATION = 50L
private const val EXPAND_DURATION = 150L
