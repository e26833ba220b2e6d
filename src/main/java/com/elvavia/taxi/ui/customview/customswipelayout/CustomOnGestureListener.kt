package com.elvavia.taxi.ui.customview.customswipelayout

import android.view.GestureDetector
import android.view.MotionEvent

/**
 * Gesture listener for the swipe layouts, which override only onFling. It takes every down event,
 * so the detector follows the whole gesture.
 */
open class CustomOnGestureListener : GestureDetector.SimpleOnGestureListener() {

    override fun onDown(e: MotionEvent): Boolean = true
}
