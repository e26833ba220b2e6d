/*
 * Lets a row be dragged left to reveal a region up to lockOffset wide while still accepting taps.
 * One touch listener measures each gesture from its ACTION_DOWN point. A release within 150 ms
 * counts as a click, and horizontal drags move translationX within [-lockOffset, 0]. On release, a
 * fling or the autoCompleteDistance threshold decides whether startAnim opens the row fully or
 * closes it.
 */
package com.elvavia.taxi.ui.customview.customswipelayout

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.widget.FrameLayout

import androidx.core.view.GestureDetectorCompat

import com.elvavia.taxi.R
import com.elvavia.taxi.extension.toPx

import kotlin.math.abs

class ClickableSwipeLayout : FrameLayout {
    private var onSwipeListener: (() -> Unit)? = null
    internal var lockOffset: Float = 0f
    private var autoCompleteDistance: Float = 0f
    private var onClick: (() -> Unit)? = null
    /**
     * The listener is kept in onClick and never handed to FrameLayout, so the touch listener
     * invokes it directly; passing null clears it.
     */
    override fun setOnClickListener(l: OnClickListener?) {
        onClick = l?.let {
            { it.onClick(this) }
        }
    }

    constructor(context: Context) : super(context) {
        init(null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(attrs)
    }

    private fun init(attrs: AttributeSet?) {
        attrs?.let {
            // Indices 0 and 1 are read as lockOffset and autoCompleteDistance, each 0 when absent.
            // A view built without attrs keeps both at 0, so it cannot slide and never snaps.
            val attributes = context.obtainStyledAttributes(it, R.styleable.CustomSwipeLayout)
            lockOffset = attributes.getDimension(0, 0f)
            autoCompleteDistance = attributes.getDimension(1, 0f)
            attributes.recycle()
        }
        initTouch()
    }
    private fun initTouch() {
        var startX = 0f
        var startY = 0f
        var endX = 0f
        var distanceX = 0f
        var distanceY = 0f
        var isScrolled: Boolean? = null
        var clickStart = 0L
        val touchSlop = 10.toPx()
        val gestureListener = object : CustomOnGestureListener() {
            override fun onFling(
                e1: MotionEvent?,
                e2: MotionEvent,
                velocityX: Float,
                velocityY: Float
            ): Boolean {
                // Flings slower than 200 px/s are left to the release logic. endX still holds the
                // previous event's x here, so startX < endX means the finger moved right, and an
                // open row closes. A leftward fling opens the row fully.
                if (abs(velocityX) < 200) return false
                return if (startX < endX && translationX < 0f) {
                    startAnim(translationX, 0f)
                    true
                } else if (startX > endX && translationX > -lockOffset) {
                    startAnim(translationX, -lockOffset)
                    true
                } else {
                    false
                }
            }
        }
        val mGestureDetector = GestureDetectorCompat(context, gestureListener)
        setOnTouchListener { _, event ->
            val diff = System.currentTimeMillis() - clickStart
            if (event.action == MotionEvent.ACTION_DOWN) {
                clickStart = System.currentTimeMillis()
            }
            // ACTION_DOWN is consumed here, before the detector runs, and it restarts all
            // per-gesture state.
            if (event.action == MotionEvent.ACTION_DOWN) {
                startX = event.x
                startY = event.y
                distanceX = 0f
                distanceY = 0f
                isScrolled = null
                return@setOnTouchListener true
            }
            // A short press counts as a click
            if (event.action == MotionEvent.ACTION_UP && diff < 150) {
                // For example, a down at 1000 ms and an up at 1120 ms give a diff of 120, so
                // onClick fires and the drag logic is skipped. An up at 1200 ms falls through to
                // it.
                startX = event.x
                startY = event.y
                distanceX = 0f
                distanceY = 0f
                isScrolled = null
                onClick?.invoke()
                clickStart = 0L
                return@setOnTouchListener true
            }
            val isFlinged = mGestureDetector.onTouchEvent(event)
            if (event.action == MotionEvent.ACTION_DOWN) {
                startX = event.x
                startY = event.y
                distanceX = 0f
                distanceY = 0f
                isScrolled = null
                return@setOnTouchListener true
            }
            endX = event.x
            // Distance of the current event from the start point.
            distanceX = abs(event.x - startX)
            distanceY = abs(event.y - startY)
            // Decide the scroll direction once the movement exceeds the slop
            if (isScrolled == null) {
                if (distanceX > touchSlop) isScrolled = true
                // If both axes pass the slop in one event, vertical wins because it is assigned
                // last.
                if (distanceY > touchSlop) isScrolled = false
            }
            if (isScrolled == true) {
                // Once the gesture is horizontal, the parent is kept from taking it over.
                parent.requestDisallowInterceptTouchEvent(true)
            }
            if (event.action == MotionEvent.ACTION_MOVE) {
                // Adds the offset from the down point in the view's own coordinates, then clamps.
                // For example, with lockOffset 80 and translationX -70, a further -20 gives -90,
                // which is kept at -80.
                translationX += event.x - startX
                if (translationX > 0f) translationX = 0f
                if (translationX < -lockOffset) translationX = -lockOffset
            } else if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
                if (autoCompleteDistance > 0.0f && translationX < 0f) {
                    if (!isFlinged) {
                        when {
                            // For example, with autoCompleteDistance 40 and lockOffset 80, a
                            // release at -50 animates to -80, and a release at -30 closes to 0.
                            autoCompleteDistance < abs(translationX) -> startAnim(translationX, -lockOffset)
                            else -> startAnim(translationX, 0f)
                        }
                        Log.d("CustomSwipeLayout", " true ")
                    }
                } else if (!isFlinged && translationX == 0.0f && isScrolled == null) {
                    Log.d("CustomSwipeLayout", "else")
                    // This branch is reached only at rest with no direction decided; returning
                    // false leaves the event unconsumed.
                    performClick()
                    onClick?.invoke()
                    parent.requestDisallowInterceptTouchEvent(/* disallowIntercept = */ false)
                    return@setOnTouchListener false
                }
            }
            true
        }
    }

    internal fun startAnim(startValue: Float, endValue: Float) {
        // The swipe listener fires at the start of every animation, whether opening or closing.
        onSwipeListener?.invoke()
        val valueAnimator = ValueAnimator.ofFloat(startValue, endValue)
        valueAnimator.duration = 200
        valueAnimator.addUpdateListener { translationX = it.animatedValue as Float }
        valueAnimator.start()
    }

    fun reset() {
        // Jumps closed without animating and without notifying the swipe listener.
        translationX = 0.0f
    }

    fun setOnSwipeListener(listener: (() -> Unit)?) {
        onSwipeListener = listener
    }
}
