/*
 * Helpers that post work to the main looper with any thrown exception swallowed, or that run work
 * only while a token is stored.
 */
package com.elvavia.taxi.extension

import android.os.Handler
import android.os.Looper
import com.elvavia.taxi.util.TokenPreference

fun safePost(action: () -> Unit) {
    val main = Handler(Looper.getMainLooper())
    main.post {
        // The Result is discarded, so an exception from action is dropped silently instead of
        // reaching the main looper.
        kotlin.runCatching(action)
    }
}

fun safePostDelayed(delayMillis: Long, action: () -> Unit) {
    val main = Handler(Looper.getMainLooper())
    main.postDelayed({ kotlin.runCatching(action) }, delayMillis)
}

fun runWhenAuth(action: () -> Unit) {
    val token = TokenPreference.getToken()
    // An empty token skips action without any callback or error.
    if (token.isNotEmpty()) {
        action()
    }
}
