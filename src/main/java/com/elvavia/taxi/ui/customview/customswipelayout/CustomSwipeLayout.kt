/*
 * A FrameLayout that the user drags left to reveal a fixed-width strip, using two XML dimensions:
 * the lock offset caps how far it can slide, and the auto-complete distance decides where a
 * release snaps. One touch listener does the drag. It shares its down point, last x and direction
 * state with a fling detector, and both snap the view through startAnim, which also notifies the
 * swipe listener.
 */
package com.elvavia.taxi.ui.customview.customswipelayout

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.MotionEvent.ACTION_CANCEL
import android.view.MotionEvent.ACTION_DOWN
import android.view.MotionEvent.ACTION_MOVE
import android.view.MotionEvent.ACTION_UP
import android.widget.FrameLayout
import androidx.core.view.GestureDetectorCompat
import com.elvavia.taxi.R
import com.elvavia.taxi.extension.toPx
import kotlin.math.abs

class CustomSwipeLayout : FrameLayout {
  constructor(context: Context) : super(context) {
    init(null)
  }

  constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
    init(attrs)
  }

  constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
    context,
    attrs,
    defStyleAttr
  ) {
    init(attrs)
  }

  private fun init(attrs: AttributeSet?) {
    attrs?.let {
      // Values are read by styleable index; if an attribute is missing, both default to 0. A lock
      // offset of 0 clamps translation to 0, so the view cannot slide.
      val a = context.obtainStyledAttributes(it, R.styleable.CustomSwipeLayout)
      lockOffset = a.getDimension(0, 0f)
      autoCompleteDistance = a.getDimension(1, 0f)
      a.recycle()
    }
    initTouch()
  }

  private var onSwipeListener: (() -> Unit)? = null

  private fun initTouch() {
    var x = 0f
    var y = 0f
    var deltaX = 0f
    var deltaY = 0f
    var lastX = 0f
    // true: horizontal swipe, false: vertical scroll, null: direction not decided yet
    var scrollVertical: Boolean? = null
    val touchSlop = 10.toPx()
    val gestureDetector = GestureDetectorCompat(context, object : CustomOnGestureListener() {
      override fun onFling(
        e1: MotionEvent?,
        e2: MotionEvent,
        velocityX: Float,
        velocityY: Float
      ): Boolean {
        // Velocities are in pixels per second, so slow flings fall through to the drag and release
        // handling.
        if (abs(velocityX) < 200) return false
        // A down x smaller than the latest x means the finger moved right, which closes the view.
        // A move to the left opens it fully.
        if (x < lastX && this@CustomSwipeLayout.translationX < 0f) {
          startAnim(translationX, 0f)
          return true
        }
        if (x > lastX && translationX > -lockOffset) {
          startAnim(translationX, -lockOffset)
          return true
        }
        return false
      }
    })
    setOnTouchListener { _, event ->
      val itIsFling = gestureDetector.onTouchEvent(event)
      // The down event is consumed, because a touch listener only receives the rest of the gesture
      // if it returns true here.
      if (event.action == ACTION_DOWN) {
        x = event.x
        y = event.y
        deltaX = 0f
        deltaY = 0f
        scrollVertical = null
        return@setOnTouchListener true
      }
      lastX = event.x
      // Distance of the current event from the down point.
      deltaX = abs(event.x - x)
      deltaY = abs(event.y - y)

      if (scrollVertical == null) {
        if (deltaX > touchSlop) scrollVertical = true
        if (deltaY > touchSlop) scrollVertical = false
      }
      if (scrollVertical == true) {
        // While a horizontal swipe is in progress, the parent is stopped from taking over the
        // gesture.
        parent.requestDisallowInterceptTouchEvent(true)
      }
      if (event.action == ACTION_MOVE) {
        // Each move adds the current offset from the down point, and the result is then clamped to
        // the range -lockOffset to 0.
        translationX += event.x - x
        if (translationX > 0f) {
          translationX = 0f
        }
        if (translationX < -lockOffset) {
          translationX = -lockOffset
        }
      }
      if (event.action == ACTION_UP || event.action == ACTION_CANCEL) {
        // On release, a partial drag snaps open or closed. With lockOffset 80 and
        // autoCompleteDistance 40, a release at -50 animates to -80, and a release at -30 animates
        // to 0.
        if (autoCompleteDistance > 0f && translationX < 0 && !itIsFling) {
          if (autoCompleteDistance < abs(translationX)) {
            startAnim(translationX, -lockOffset)
          } else {
            startAnim(translationX, 0f)
          }
          Log.d("CustomSwipeLayout", " true ")
        } else {
          // A touch that never moved, never picked a direction and was not a fling is treated as a
          // tap. Returning false leaves the event unconsumed.
          if (!itIsFling && translationX == 0f && scrollVertical == null) {
            Log.d("CustomSwipeLayout", "else")
            performClick()
            parent.requestDisallowInterceptTouchEvent(false)
            return@setOnTouchListener false
          }
        }
      }
      true
    }
  }

  fun reset() {
    translationX = 0f
  }

  fun setOnSwipeListener(listener: (() -> Unit)?) {
    onSwipeListener = listener
  }

  private var lockOffset: Float = 0f
  private var autoCompleteDistance: Float = 0f

  private fun startAnim(from: Float, to: Float) {
    // The listener fires when an animation starts, for flings and snaps alike, not when it ends.
    onSwipeListener?.invoke()
    ValueAnimator.ofFloat(from, to).apply {
      duration = 200
      addUpdateListener {
        translationX = it.animatedValue as Float
      }
    }.start()
  }
}
