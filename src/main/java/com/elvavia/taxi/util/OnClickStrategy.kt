/*
 * Debounces click handlers: Single runs the listener only if at least delay milliseconds have
 * passed since its last accepted click.
 */
package com.elvavia.taxi.util

import android.os.SystemClock

interface OnClickStrategy {

    fun onClick(listener: () -> Unit)

    class Single(private val delay: Long = 1000L): OnClickStrategy {

        private var lastClickedTime: Long = 0
        
        override fun onClick(listener: () -> Unit) {
            // Uses elapsedRealtime, which wall-clock changes do not affect; rejected clicks do not
            // reset the timer.
            if (SystemClock.elapsedRealtime() - lastClickedTime < delay) return
            lastClickedTime = SystemClock.elapsedRealtime()
            listener.invoke()
        }

    }

}
