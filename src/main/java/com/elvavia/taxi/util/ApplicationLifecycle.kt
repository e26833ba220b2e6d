/*
 * Registers one activity-lifecycle listener on the application for each bindTo call. That listener
 * keeps a count of started activities and calls onStart when the count goes from 0 to 1 and onStop
 * when it goes from 1 to 0. When an activity stops because of a configuration change, the listener
 * remembers it, so the matching restart raises neither call.
 */
package com.elvavia.taxi.util

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.elvavia.taxi.App

/**
 * Tells a callback when the app comes to the foreground (its first activity starts) and when it
 * leaves it (its last started activity stops).
 */
object ApplicationLifecycle {

    interface Callback {
        fun onStart()
        fun onStop()
    }

    fun bindTo(callback: Callback) {
        App.instance.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            private var startedActivities = 0
            private var changingConfigurations = false

            override fun onActivityStarted(activity: Activity) {
                // Example: rotating the only activity stops it with isChangingConfigurations true,
                // so the count falls to 0 without onStop. The new instance then starts from 0 with
                // the flag still set, so onStart is skipped and the flag is cleared for the next
                // real transition.
                if (startedActivities++ == 0 && !changingConfigurations) callback.onStart()
                changingConfigurations = false
            }

            override fun onActivityStopped(activity: Activity) {
                // This is read before the decrement, so the check below knows whether this stop is
                // part of a recreation.
                changingConfigurations = activity.isChangingConfigurations
                if (--startedActivities == 0 && !changingConfigurations) callback.onStop()
            }

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

            override fun onActivityResumed(activity: Activity) {}

            override fun onActivityPaused(activity: Activity) {}

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

            override fun onActivityDestroyed(activity: Activity) {}
        })
    }
}
