/*
 * Turns raw touches into directional swipe progress and, optionally, short taps. The inner gesture
 * listener measures each scroll from its down event and reports the first direction that Callback
 * allows, recording it in lastSwipeType and isScrollHandled. onTouch then sends afterScroll on the
 * ACTION_UP that ends that gesture and resets both fields. Taps are reported only when handleClick
 * is enabled and no scroll was handled.
 */
package com.elvavia.taxi.ui.customview.swipedwrapper

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View

class SwipeWrapperTouchListener(
    context: Context,
    private val callback:Callback
) : View.OnTouchListener {

    interface Callback{
        fun onScroll(type: SwipeType, offset:Float)
        fun afterScroll(type: SwipeType)
        fun provideTypes():Set<SwipeType>
        fun clicked(){}
    }

    private val detector = GestureDetector(context, GestureListener(callback))

    private var lastSwipeType:SwipeType? = null
    private var isScrollHandled = false
    private var handleClick = false
    private var clickStart: Long = 0

    override fun onTouch(v: View?, event: MotionEvent): Boolean {
        // Move events consumed by onScroll return here. Down and up events reach the checks below,
        // because the default handlers of SimpleOnGestureListener return false.
        val result = detector.onTouchEvent(event)
        if(result){
            return true
        }


        // Computed before clickStart is reset, so on ACTION_UP it measures the time since the last
        // ACTION_DOWN.
        val diff = System.currentTimeMillis() - clickStart

        if (event.action == MotionEvent.ACTION_DOWN && handleClick){
            clickStart = System.currentTimeMillis()
        }

        if(event.action == MotionEvent.ACTION_DOWN && handleClick){
            return true
        }

        // A press is a click only if it lasts under 120 ms. For example, down at 1000 and up at
        // 1090 gives a diff of 90, so clicked() fires.
        if(event.action == MotionEvent.ACTION_UP && handleClick && !isScrollHandled && diff < 120){
            callback.clicked()
            return true
        }

        // Ends a swipe with the last reported direction and clears state for the next gesture.
        if(event.action == MotionEvent.ACTION_UP && isScrollHandled){
            callback.afterScroll(lastSwipeType!!)
            isScrollHandled = false
            lastSwipeType = null
            return true
        }
        return false
    }

    fun handleClick(handle: Boolean) {
        handleClick = handle
    }

    private inner class GestureListener(
            private val callback: Callback
    ):GestureDetector.SimpleOnGestureListener() {

        /**
         * Horizontal directions are checked before vertical ones. For example, with LEFT_TO_RIGHT
         * and TOP_TO_BOTTOM both allowed, a drag of deltaX 5 and deltaY 80 reports LEFT_TO_RIGHT
         * with an offset of 5. The offset is signed, so it is negative for RIGHT_TO_LEFT and
         * BOTTOM_TO_TOP. The direction can also change within one gesture.
         */
        override fun onScroll(
                downEvent: MotionEvent?,
                currentEvent: MotionEvent,
                distanceX: Float,
                distanceY: Float
        ): Boolean {
            // Without the starting event no displacement can be computed, so the scroll is not
            // handled.
            if(downEvent == null){
                return false
            }

            val deltaX = currentEvent.x - downEvent.x
            val deltaY = currentEvent.y - downEvent.y

            val types = callback.provideTypes()

            if( deltaX > 0 && types.contains(SwipeType.LEFT_TO_RIGHT)){
                isScrollHandled = true
                lastSwipeType = SwipeType.LEFT_TO_RIGHT
                callback.onScroll(lastSwipeType!!,deltaX)
                return true
            }
            if( deltaX < 0 && types.contains(SwipeType.RIGHT_TO_LEFT)){
                isScrollHandled = true
                lastSwipeType = SwipeType.RIGHT_TO_LEFT
                callback.onScroll(lastSwipeType!!,deltaX)
                return true
            }

            if( deltaY > 0 && types.contains(SwipeType.TOP_TO_BOTTOM)){
                isScrollHandled = true
                lastSwipeType = SwipeType.TOP_TO_BOTTOM
                callback.onScroll(lastSwipeType!!,deltaY)
                return true
            }
            if( deltaY < 0 && types.contains(SwipeType.BOTTOM_TO_TOP)){
                isScrollHandled = true
                lastSwipeType = SwipeType.BOTTOM_TO_TOP
                callback.onScroll(lastSwipeType!!,deltaY)
                return true
            }

            return false
        }


    }

}
