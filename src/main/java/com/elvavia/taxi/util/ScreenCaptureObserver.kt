/*
 * Chooses by SDK level: API 34 and above get the callback-based observer, and lower levels get one
 * whose observe does nothing.
 */
package com.elvavia.taxi.util

import android.os.Build
import androidx.activity.ComponentActivity

interface ScreenCaptureObserver {
    fun observe(activity: ComponentActivity, onScreenCaptured: () -> Unit)

    companion object {
        fun newInstance(): ScreenCaptureObserver {
            return if (Build.VERSION.SDK_INT >= 34) {
                ScreenCaptureObserverAPI34()
            } else {
                ScreenCaptureObserverAPIEmpty()
            }
        }
    }
}
