/*
 * Ties an Android 14 screen capture callback to one activity's lifecycle, so onScreenCaptured
 * fires only between start and stop. On destroy, the lifecycle callbacks remove themselves.
 */
package com.elvavia.taxi.util

import android.app.Activity
import android.app.Application
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.annotation.RequiresApi

@RequiresApi(34)
internal class ScreenCaptureObserverAPI34 : ScreenCaptureObserver {
    override fun observe(activity: ComponentActivity, onScreenCaptured: () -> Unit) {
        val captureCallback = Activity.ScreenCaptureCallback { onScreenCaptured() }
        // These callbacks belong to this activity only. Because they are added when observe runs,
        // observe must be called before onStart, e.g. in onCreate, or the first start registers
        // nothing.
        activity.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {
                activity.unregisterActivityLifecycleCallbacks(this)
            }

            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {
                activity.unregisterScreenCaptureCallback(captureCallback)
            }

            override fun onActivityStarted(activity: Activity) {
                // The main executor makes onScreenCaptured run on the main thread.
                activity.registerScreenCaptureCallback(activity.mainExecutor, captureCallback)
            }

            override fun onActivityResumed(activity: Activity) {}
        })
    }
}
