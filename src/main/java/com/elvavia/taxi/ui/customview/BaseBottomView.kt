/*
 * A full-screen dimmed overlay that slides one content view in from the bottom and back out, with
 * drag-down and fling to dismiss. The init block adds a clickable background that calls hide().
 * Subclasses then call addBottomView to attach their content, which starts GONE and gets the drag
 * handling. show() makes the container visible first and animates the content in 20 ms later.
 * hide() animates the content out and, after the hide duration, hides the container and notifies
 * the listener. The isHidden flag is shared by show, hide, the delayed hide callback and the touch
 * handler, so the latest call wins.
 */
package com.elvavia.taxi.ui.customview

import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import android.util.Log
import android.view.GestureDetector
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.view.GestureDetectorCompat
import androidx.transition.Slide
import androidx.transition.TransitionManager
import com.elvavia.taxi.R
import com.elvavia.taxi.extension.getColor
import com.elvavia.taxi.extension.toPx

/**
 * The default open slide lasts 450 ms, and the hide slide uses the open duration unless a
 * different value is given.
 */
abstract class BaseBottomView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    private val openSlideDuration: Long = 450,
    private val hideSlideDuration: Long = openSlideDuration
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * This stays null until addBottomView runs, so before that show() and hide() only toggle the
     * dimmed background.
     */
    private var bottomView: View? = null

    /**
     * It is read by the delayed hide callback and by the drag handler, so a show() during a
     * pending hide cancels that hide's effects.
     */
    var isHidden = true
        private set

    private var onHideListener: OnHideListener? = null

    init {
        isHidden = true
        // Elevation 16 keeps the overlay drawn above sibling views, and with a null outline
        // provider it casts no shadow.
        outlineProvider = null
        elevation = 16F
        visibility = View.GONE

        // The background is added before any bottom view, so it sits beneath the content in child
        // order.
        addBackgroundView(context)
    }

    private fun addBackgroundView(context: Context) {
        val clickView = View(context).apply {
            layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            setBackgroundColor(this@BaseBottomView.getColor(R.color.colorBackgroundDialog))
            // Being clickable, the dim area takes the taps meant for the views behind it and
            // closes the sheet instead.
            isClickable = true
            isFocusable = true
            setOnClickListener { hide() }
        }
        addView(clickView)
    }

    open fun hide() {
        this.isHidden = true

        val slide = Slide().apply {
            slideEdge = Gravity.BOTTOM
            duration = hideSlideDuration
        }
        // The transition must begin before the visibility change below, or the content disappears
        // without sliding.
        TransitionManager.beginDelayedTransition(this, slide)

        bottomView?.visibility = View.GONE

        // If show() runs before this fires, isHidden is false and nothing happens: for example, a
        // hide at 0 ms and a show at 200 ms with 450 ms slides leaves the overlay open.
        Handler().postDelayed({
            if (isHidden) {
                onHideListener?.onHide()
                visibility = View.GONE
            }
        }, hideSlideDuration)
    }

    open fun show() {
        this.isHidden = false
        visibility = View.VISIBLE

        // This clears any offset left by a partial drag, so the content always opens at its
        // resting position.
        bottomView?.translationY = 0F

        val slide = Slide().apply {
            slideEdge = Gravity.BOTTOM
            duration = openSlideDuration
        }
        // Short delay so the container is visible before the slide-in starts
        Handler().postDelayed({
            TransitionManager.beginDelayedTransition(this, slide)
            bottomView?.visibility = View.VISIBLE
        }, 20)
    }

    /**
     * The content is pinned to the bottom at wrap-content height and stays GONE until show(). It
     * is clickable so taps on it don't fall through to the background and close the sheet.
     */
    fun addBottomView(view: View) {
        view.apply {
            isFocusable = true
            isClickable = true
            layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .apply { gravity = Gravity.BOTTOM }
            visibility = View.GONE
        }
        addView(view)
        addGestureDetector(view)
        bottomView = view
    }

    private fun addGestureDetector(view: View) {
        // Both values are captured by the touch listener and by the fling listener; the touch
        // listener writes them and the fling listener compares them.
        var startPoint = 0F
        var endPoint = 0F

        val gestureListener = object : GestureDetector.SimpleOnGestureListener() {
            override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
                // A fling hides the sheet only when the last move lies below the press point: a
                // press at y=100 and a last move at y=180 is downward, so hide() runs.
                return if (startPoint < endPoint) {
                    hide()
                    true
                } else {
                    false
                }
            }
        }

        val detector = GestureDetectorCompat(context, gestureListener)
        // Drag the bottom view down; hide it near the edge, otherwise snap back on release
        view.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                startPoint = event.y
            }

            Log.d("Velocity", "${view.height}  ${view.translationY}")
            if (event.action == MotionEvent.ACTION_MOVE) {
                endPoint = event.y
                // The offset accumulates each move's distance from the press point, and clamping
                // at 0 stops the content from being dragged above its resting place.
                view.translationY += event.y - startPoint
                if (view.translationY < 0F) {
                    view.translationY = 0F
                }
                // With a 400 px view and 24 dp equal to 72 px, any offset above 328 px hides it;
                // the isHidden check stops repeated hide() calls while the drag continues.
                if (!isHidden && view.height - view.translationY < 24.toPx()) hide()
            }
            val isFling = detector.onTouchEvent(event)
            // If the finger lifts with more than 24 dp still showing and no fling was detected,
            // the content slides back to offset 0.
            if (
                event.action == MotionEvent.ACTION_UP && view.height - view.translationY > 24.toPx()
                && !isFling
            ) {
                val slide = Slide().apply {
                    slideEdge = Gravity.BOTTOM
                    duration = openSlideDuration
                }
                TransitionManager.beginDelayedTransition(this, slide)
                bottomView?.translationY = 0F
            }
            // Returning false leaves the event unconsumed, so the view's own touch handling still
            // runs.
            false
        }
    }

    /**
     * Only one listener is kept, and each call replaces the previous one.
     */
    fun setOnHideListener(onHideListener: OnHideListener) {
        this.onHideListener = onHideListener
    }

    interface OnHideListener {
        fun onHide()
    }
}
