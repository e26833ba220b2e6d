/*
 * Forwards events from the owning lifecycle to protected no-op hooks that subclasses override. The
 * forwarding starts only after a subclass calls bindLifecycle(), and FallingTilesView does so in
 * its init block. On destroy the observer unregisters itself before the onDestroy hook runs.
 */
package com.elvavia.taxi.ui.customview

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.elvavia.taxi.extension.lifecycle

open class LifecycleView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attributeSet, defStyleAttr) {

    private val lifecycleObserver = object : DefaultLifecycleObserver {
        override fun onCreate(owner: LifecycleOwner) {
            this@LifecycleView.onCreate()
        }

        override fun onStart(owner: LifecycleOwner) {
            this@LifecycleView.onStart()
        }

        override fun onPause(owner: LifecycleOwner) {
            this@LifecycleView.onPause()
        }

        override fun onResume(owner: LifecycleOwner) {
            this@LifecycleView.onResume()
        }

        override fun onStop(owner: LifecycleOwner) {
            this@LifecycleView.onStop()
        }

        override fun onDestroy(owner: LifecycleOwner) {
            // Removing the observer first means the view gets no further events.
            lifecycle.removeObserver(this)
            this@LifecycleView.onDestroy()
        }
    }

    /**
     * Calling this more than once adds the same observer instance to the lifecycle each time.
     */
    protected fun bindLifecycle() {
        lifecycle.addObserver(lifecycleObserver)
    }

    protected open fun onCreate() = Unit

    protected open fun onStart() = Unit

    protected open fun onResume() = Unit

    protected open fun onPause() = Unit

    protected open fun onStop() = Unit

    protected open fun onDestroy() = Unit
}
