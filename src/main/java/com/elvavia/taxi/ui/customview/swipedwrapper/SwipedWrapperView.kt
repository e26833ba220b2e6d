/*
 * Wraps content in a FrameLayout that the user can drag along the allowed directions, then either
 * snaps back or slides off and fades out. Touches go to a SwipeWrapperTouchListener built with an
 * inner callback: onScroll moves the view's translation, and afterScroll decides from a one-third
 * threshold whether to return to 0 or fly out to the full width or height. Every animation is a
 * ValueAnimator kept in animators so that show and hide can cancel the running ones first.
 * disabledUserSwipe blocks dragging from the moment afterScroll starts an animation until a scroll
 * animation reaches its target.
 */
package com.elvavia.taxi.ui.customview.swipedwrapper

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.widget.FrameLayout
import com.elvavia.taxi.R
import com.elvavia.taxi.extension.safePost
import com.elvavia.taxi.extension.showOrGone
import com.elvavia.taxi.extension.showOrInvisible
import kotlin.math.abs

open class SwipedWrapperView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    companion object {
        private const val TYPE_LEFT_TO_RIGHT = 1
        private const val TYPE_RIGHT_TO_LEFT = 2
        private const val TYPE_TOP_TO_BOTTOM = 3
        private const val TYPE_BOTTOM_TO_TOP = 4
        private const val TYPE_HORIZONTAL = 5
        private const val TYPE_VERTICAL = 6
        private const val TYPE_ALL = 7
        private const val TYPE_NONE = 8
    }

    /**
     * Live set handed to the touch listener through provideTypes, so later setTypes calls take
     * effect without rebuilding the listener.
     */
    private val swipeTypes = mutableSetOf<SwipeType>()
    private val animators = mutableListOf<ValueAnimator>()

    private var callback: Callback? = null
    private var onClick: (() -> Unit)? = null

    /**
     * Read from XML before setUpListeners runs, so its value is passed to the listener once;
     * changing it afterwards has no effect.
     */
    private var handleClicks = false

    private var disabledUserSwipe = false

    /**
     * Full width and height are the fly-out distances, and a third of each is the commit
     * threshold; all four are 0 before the first layout.
     */
    private fun getMaxHorizontalOffset() = width.toFloat()
    private fun getMaxVerticalOffset() = height.toFloat()

    private fun getDeltaHorizontalOffset() = width / 3f
    private fun getDeltaVerticalOffset() = height / 3f

    init {
        setUpLayout()
        setUpAttrs(attrs)
        setUpListeners()
    }

    private fun setUpLayout() {
        // A clickable view consumes the gesture in its default touch handling, so touches don't
        // fall through to views beneath it.
        isClickable = true
    }

    private fun setUpAttrs(attrs: AttributeSet?) {
        if (attrs == null) return

        val arr = context.obtainStyledAttributes(
            attrs,
            R.styleable.SwipedWrapperView
        )
        // Attribute index 1 holds the direction mode; any value outside 1–7 gives an empty set, so
        // nothing can be swiped.
        val types = arr.getInt(1, TYPE_NONE)
        val typeValue = when (types) {
            TYPE_LEFT_TO_RIGHT -> setOf(SwipeType.LEFT_TO_RIGHT)
            TYPE_RIGHT_TO_LEFT -> setOf(SwipeType.RIGHT_TO_LEFT)
            TYPE_TOP_TO_BOTTOM -> setOf(SwipeType.TOP_TO_BOTTOM)
            TYPE_BOTTOM_TO_TOP -> setOf(SwipeType.BOTTOM_TO_TOP)
            TYPE_HORIZONTAL -> setOf(SwipeType.LEFT_TO_RIGHT, SwipeType.RIGHT_TO_LEFT)
            TYPE_VERTICAL -> setOf(SwipeType.TOP_TO_BOTTOM, SwipeType.BOTTOM_TO_TOP)
            TYPE_ALL -> setOf(
                SwipeType.LEFT_TO_RIGHT,
                SwipeType.RIGHT_TO_LEFT,
                SwipeType.BOTTOM_TO_TOP,
                SwipeType.TOP_TO_BOTTOM
            )
            TYPE_NONE -> emptySet()
            else -> emptySet()
        }
        setTypes(*typeValue.toTypedArray())
        // Index 0 holds the click-handling flag; when it is absent the current false default is
        // kept.
        handleClicks = arr.getBoolean(0, handleClicks)
        // The TypedArray must not be read after recycling, so both values are taken first.
        arr.recycle()
    }

    private fun setUpListeners() {
        val callback = object :
            SwipeWrapperTouchListener.Callback {

            override fun provideTypes(): Set<SwipeType> = swipeTypes

            override fun clicked() {
                onClick?.invoke()
            }

            override fun onScroll(
                type: SwipeType,
                offset: Float
            ) {
                // While a snap or fly-out animation owns the translation, drag updates are dropped
                // so they don't fight it.
                if (disabledUserSwipe) {
                    return
                }
                if (type.isHorizontal) {
                    // The offset is the whole drag from the press point, so it is the translation.
                    translationX = offset
                } else {
                    translationY = offset
                }
            }

            override fun afterScroll(type: SwipeType) {
                if (disabledUserSwipe) {
                    return
                }
                if (type.isHorizontal) {
                    when {
                        // With width 300 the threshold is 100. At translationX 60 the view snaps
                        // back to 0. At 150 it moves to 300 and fades, and at -150 it moves to
                        // -300. Exactly ±100 matches no branch, so the view stays where it was
                        // left.
                        abs(translationX) < getDeltaHorizontalOffset() -> {
                            disabledUserSwipe = true
                            animateScroll(translationX, 0f, true)
                        }
                        translationX > getDeltaHorizontalOffset() -> {
                            disabledUserSwipe = true
                            animateScroll(translationX, getMaxHorizontalOffset(), true)
                            animateAlpha(type)
                        }
                        translationX < -getDeltaHorizontalOffset() -> {
                            disabledUserSwipe = true
                            animateScroll(translationX, -getMaxHorizontalOffset(), true)
                            animateAlpha(type)
                        }
                    }
                } else {
                    when {
                        abs(translationY) < getDeltaVerticalOffset() -> {
                            disabledUserSwipe = true
                            animateScroll(translationY, 0f, false)
                        }
                        translationY > getDeltaVerticalOffset() -> {
                            disabledUserSwipe = true
                            animateScroll(translationY, getMaxVerticalOffset(), false)
                            animateAlpha(type)
                        }
                        translationY < -getDeltaVerticalOffset() -> {
                            disabledUserSwipe = true
                            animateScroll(translationY, -getMaxVerticalOffset(), false)
                            animateAlpha(type)
                        }
                    }
                }
            }
        }
        val translationTouchListener = SwipeWrapperTouchListener(context, callback).apply {
            handleClick(handleClicks)
        }
        setOnTouchListener(translationTouchListener)
    }

    /**
     * Drives translationX or translationY for 350 ms; the frame whose value equals the target
     * re-enables user swiping.
     */
    private fun animateScroll(from: Float, to: Float, isHorizontal: Boolean) {
        ValueAnimator.ofFloat(from, to).apply {
            addUpdateListener {
                val value = it.animatedValue as Float
                if (isHorizontal) {
                    translationX = value
                } else {
                    translationY = value
                }
                if (value == to) {
                    disabledUserSwipe = false
                }
            }
            duration = 350
            interpolator = AccelerateInterpolator(2f)
        }.also {
            it.start()
            // Tracked only so clearAnimations can cancel it; nothing else removes finished
            // animators from the list.
            animators.add(it)
        }
    }

    /**
     * Runs alongside the fly-out scroll with the same duration. At 0 it hides the view, then
     * restores alpha and both translations so the next show starts from a neutral state.
     */
    private fun animateAlpha(type: SwipeType) {
        ValueAnimator.ofFloat(1f, 0f).apply {
            addUpdateListener {
                val value = it.animatedValue as Float
                alpha = value
                if (value == 0f) {
                    showOrGone(false)
                    alpha = 1f
                    translationX = 0f
                    translationY = 0f
                    // The qualified this is needed because inside apply the receiver is the
                    // animator. The callback fires for user swipes and for programmatic hide
                    // alike.
                    callback?.onSwiped(this@SwipedWrapperView, type)
                }
            }
            duration = 350
            interpolator = AccelerateInterpolator(2f)
        }.also {
            it.start()
            animators.add(it)
        }
    }

    /**
     * Replaces rather than adds; calling it with no arguments disables swiping in every direction.
     */
    fun setTypes(vararg types: SwipeType) {
        swipeTypes.clear()
        swipeTypes.addAll(types)
    }

    fun setCallback(callback: Callback?) {
        this.callback = callback
    }

    /**
     * Cancels leftover animations and resets alpha, which may be mid-fade. A width above 0 is the
     * test for whether the view has been measured.
     */
    fun show(type: SwipeType) {
        clearAnimations()
        alpha = 1f
        if (getMaxHorizontalOffset() > 0) {
            showOrGone(true)
            showAnimation(type)
        } else {
            // Not measured yet: wait for layout before animating in
            showOrInvisible(false)
            safePost {
                showOrGone(true)
                showAnimation(type)
            }
        }
    }

    /**
     * Starts one full size away on the side opposite the direction and slides to 0; for
     * LEFT_TO_RIGHT at width 300 it goes from -300 to 0. Any other type does nothing.
     */
    private fun showAnimation(type: SwipeType) {
        when (type) {
            SwipeType.LEFT_TO_RIGHT -> {
                animateScroll(-getMaxHorizontalOffset(), 0f, true)
            }
            SwipeType.RIGHT_TO_LEFT -> {
                animateScroll(getMaxHorizontalOffset(), 0f, true)
            }
            SwipeType.TOP_TO_BOTTOM -> {
                animateScroll(-getMaxVerticalOffset(), 0f, false)
            }
            SwipeType.BOTTOM_TO_TOP -> {
                animateScroll(getMaxVerticalOffset(), 0f, false)
            }
            else -> {}
        }
    }

    /**
     * Always slides from 0 toward the edge the type points to, whatever the current translation
     * is. Completion is reported through animateAlpha's callback.
     */
    fun hide(type: SwipeType) {
        clearAnimations()
        when (type) {
            SwipeType.LEFT_TO_RIGHT -> {
                animateScroll(0f, getMaxHorizontalOffset(), true)
                animateAlpha(type)
            }
            SwipeType.RIGHT_TO_LEFT -> {
                animateScroll(0f, -getMaxHorizontalOffset(), true)
                animateAlpha(type)
            }
            SwipeType.TOP_TO_BOTTOM -> {
                animateScroll(0f, getMaxVerticalOffset(), false)
                animateAlpha(type)
            }
            SwipeType.BOTTOM_TO_TOP -> {
                animateScroll(0f, -getMaxVerticalOffset(), false)
                animateAlpha(type)
            }
            else -> {}
        }
    }

    private fun clearAnimations() {
        animators.forEach { it.cancel() }
        animators.clear()
    }

    /**
     * Stores the listener as a lambda instead of registering it with View, so clicks arrive only
     * through the touch listener's clicked callback; passing null clears it.
     */
    override fun setOnClickListener(l: OnClickListener?) {
        onClick = l?.let {
            {
                l.onClick(this)
            }
        }
    }

    interface Callback {
        fun onSwiped(view: SwipedWrapperView, type: SwipeType)
    }
}
