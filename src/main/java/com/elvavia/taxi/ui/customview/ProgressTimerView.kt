/*
 * Fills a foreground bar across the width of a background view over a given duration, driven by an
 * Rx interval timer. start waits for layout if the background has no width yet. The running timer
 * is held in a CompositeDisposable that stop and the lifecycle's onDestroy clear.
 */
package com.elvavia.taxi.ui.customview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import com.elvavia.taxi.databinding.ViewProgressTimerBinding
import com.elvavia.taxi.extension.safePost
import com.elvavia.taxi.util.Rx2Utils
import io.reactivex.Flowable
import io.reactivex.disposables.CompositeDisposable
import java.util.concurrent.TimeUnit

class ProgressTimerView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LifecycleView(context, attrs, defStyleAttr) {
    private val disposables = CompositeDisposable()
    internal val binding = ViewProgressTimerBinding.inflate(LayoutInflater.from(context), this, false)

    init {
        bindView()
        bindLifecycle()
    }

    private fun bindView() {
        addView(binding.root)
    }

    override fun onDestroy() {
        super.onDestroy()
        stop()
    }

    /**
     * A width of 0 means the view has not been laid out yet, so the animation is posted to run
     * later, when maxWidth will be real.
     */
    fun start(time: Int, unit: TimeUnit) {
        if (binding.vBackground.width == 0) {
            safePost {
                startAnimation(time, unit)
            }
        } else {
            startAnimation(time, unit)
        }
    }

    private fun startAnimation(time: Int, unit: TimeUnit) {
        // Clearing first ensures a restart never leaves two timers resizing the bar.
        disposables.clear()
        val maxWidth = binding.vBackground.width
        binding.vForeground.layoutParams.width = 0
        val seconds = unit.toSeconds(time.toLong())
        val fraction = 50L
        // Fifty ticks per second, 20 ms apart, start at once. For 3 seconds that is ticks 1 to
        // 150, and tick 75 gives 75/50/3 = 0.5, or half of maxWidth. toSeconds truncates, so
        // durations under one second give zero ticks.
        val timer = Flowable.intervalRange(1L, seconds * fraction, 0L, 1000 / fraction, TimeUnit.MILLISECONDS)
                .compose(Rx2Utils.runFlowableInBackground())
                .subscribe({
                    val percent = (it / fraction.toDouble() / seconds)
                    val width: Int = (percent * maxWidth).toInt()
                    binding.vForeground.layoutParams.width = width
                    binding.vForeground.requestLayout()
                }, {
                    // timer errors are ignored
                })
        disposables.add(timer)
    }

    fun stop() {
        disposables.clear()
    }

}
