/*
 * Wraps child views and watches every touch event sent to them: a press records its screen
 * position and calls onTouch, a release calls onRelease, and moves past a threshold from that
 * press call onDrag, before normal dispatch continues.
 */
package com.elvavia.taxi.ui.fragment.contract.ordermap

import android.content.Context
import android.view.MotionEvent
import android.widget.FrameLayout
import com.elvavia.taxi.extension.toPx
import kotlin.math.abs

// Minimum pointer travel, before conversion to px, for a move to count as a drag.
private const val MIN_MOVE_DISTANCE = 20

class TouchableWrapper(context: Context) : FrameLayout(context) {

    var onTouchListener: OnTouchListener? = null
    var onDragListener: OnDragListener? = null
    var startX = 0f
    var startY = 0f

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                startX = event.rawX
                startY = event.rawY
                onTouchListener?.onTouch()
            }
            MotionEvent.ACTION_UP -> {
                onTouchListener?.onRelease()
            }
            MotionEvent.ACTION_MOVE -> {
                // Either axis alone passing the threshold counts, and onDrag fires again on every
                // later move still beyond it.
                if (MIN_MOVE_DISTANCE.toPx() < abs(startX - event.rawX) ||
                    MIN_MOVE_DISTANCE.toPx() < abs(startY - event.rawY)) {
                    onDragListener?.onDrag()
                }
            }
        }
        // Listeners only observe, so children still receive every event unchanged.
        return super.dispatchTouchEvent(event)
    }

    interface OnTouchListener {

        fun onTouch()
        fun onRelease()

    }

    interface OnDragListener {

        fun onDrag()

    }

}
