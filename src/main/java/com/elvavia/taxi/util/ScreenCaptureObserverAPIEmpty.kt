package com.elvavia.taxi.util

import androidx.activity.ComponentActivity

/**
 * Used below API 34. observe registers nothing, so onScreenCaptured is never invoked.
 */
internal class ScreenCaptureObserverAPIEmpty : ScreenCaptureObserver {
    override fun observe(activity: ComponentActivity, onScreenCaptured: () -> Unit) {
        // do nothing because captureCallback was introduced Android 14
    }
}
