/*
 * Collects DestroyableHandler entries so that all runnables registered through it can be cancelled
 * together. The overloads taking a RunnableMethod post at once or after a delay and then record
 * the wrapper. The single-argument add only records it.
 */
package com.elvavia.taxi.util

import android.os.Handler
import android.os.Looper

class DestroyableHandlerSet {

    private val handlers = mutableSetOf<DestroyableHandler>()

    fun add(handler: DestroyableHandler) {
        handlers.add(handler)
    }

    fun add(runnable: Runnable, handler: Handler, method: RunnableMethod) {
        val destroyableHandler = DestroyableHandler(runnable, handler)

        when (method) {
            RunnableMethod.Post -> destroyableHandler.post()
            is RunnableMethod.PostDelayed -> destroyableHandler.postDelayed(method.delayMills)
        }

        add(destroyableHandler)
    }

    fun add(runnable: Runnable, method: RunnableMethod) {
        add(runnable, Handler(Looper.getMainLooper()), method)
    }

    fun removeCallbacks() {
        // Cancelling leaves the entries in the set.
        for (eachHandler in handlers) {
            eachHandler.removeCallbacks()
        }
    }

    operator fun plus(other: DestroyableHandler) {
        add(other)
    }

    operator fun plusAssign(other: DestroyableHandler) {
        add(other)
    }
}
