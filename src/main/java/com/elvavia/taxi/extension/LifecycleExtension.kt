/*
 * Runs an action once the lifecycle has reached STARTED, either immediately or at the next
 * onStart, and at most once.
 */
package com.elvavia.taxi.extension

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

fun Lifecycle.launchWhenStarted(action: () -> Unit) {
    if (this.currentState.isAtLeast(Lifecycle.State.STARTED)) {
        action()
    } else {
        this.addObserver(object : DefaultLifecycleObserver {
            override fun onStart(owner: LifecycleOwner) {
                action()
                // Removing the observer after the first run stops later restarts from repeating
                // the action.
                removeObserver(this)
            }

            override fun onDestroy(owner: LifecycleOwner) {
                // If destroyed before starting, the observer is removed and the action never runs.
                removeObserver(this)
            }
        })
    }
}
