/*
 * Binds one Runnable to one Handler so that the same instance that was posted can later be
 * removed. The one-argument constructor targets the main looper.
 */
package com.elvavia.taxi.util

import android.os.Handler
import android.os.Looper

class DestroyableHandler(private val runnable: Runnable, private val handler: Handler) {

    constructor(runnable: Runnable) : this(runnable, Handler(Looper.getMainLooper()))

    fun post(): Boolean {
        return handler.post(runnable)
    }

    fun postDelayed(delayMills: Long): Boolean {
        return handler.postDelayed(runnable, delayMills)
    }

    fun removeCallbacks() {
        handler.removeCallbacks(runnable)
    }
}
