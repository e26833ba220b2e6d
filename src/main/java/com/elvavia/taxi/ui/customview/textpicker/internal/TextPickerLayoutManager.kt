/*
 * Lays out picker rows vertically and restyles them after every layout and scroll step: each child
 * fades with distance from the middle, and the nearest one is drawn full size with its neighbours
 * a little smaller. A LinearSnapHelper settles flings on a centred row. When scrolling stops, the
 * position listener gets the nearest row's layout position minus one and the state listener gets
 * false; any other state sends true.
 */
package com.elvavia.taxi.ui.customview.textpicker.internal

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs
import kotlin.math.min
import kotlin.math.sqrt

class TextPickerLayoutManager(context: Context) : LinearLayoutManager(context) {
    private var recycler: RecyclerView? = null
    private var onScrollToPositionListener: ((Int) -> Unit)? = null
    private var onScrollStateChangeListener: ((Boolean) -> Unit)? = null
    private val snapHelper = LinearSnapHelper()

    override fun onAttachedToWindow(view: RecyclerView) {
        super.onAttachedToWindow(view)
        // Needed by onScrollStateChanged, which does nothing until the view is attached.
        this.recycler = view
        snapHelper.attachToRecyclerView(recycler)
    }

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        super.onLayoutChildren(recycler, state)
        scaleDownViews()
    }

    override fun scrollVerticallyBy(
        dy: Int,
        recycler: RecyclerView.Recycler,
        state: RecyclerView.State
    ): Int {
        val scrolled = super.scrollVerticallyBy(dy, recycler, state)
        scaleDownViews()
        return scrolled
    }

    // Fades children by distance from the center and scales the closest one and its neighbours
    private fun scaleDownViews() {
        val mid = height / 2f
        val d1 = 1.0f
        val s0 = 0.6818182f
        val s1 = 0.8636364f
        val list = mutableMapOf<Int, Float>()

        for (i in 0 until childCount) {
            val child = getChildAt(i)!!
            val childMid = (getDecoratedTop(child) + getDecoratedBottom(child)) / 2f

            // Closeness falls with the square root of distance over height and is capped at 1:
            // with height 1000, a centred child gives 1.12, capped to 1, and a child 250 px away
            // gives 1 - 0.5 + 0.12 = 0.62.
            val min = min(d1, 1 - sqrt(abs(mid - childMid) / height) + 0.12f)
            list[i] = min

            child.also {
                // Cubing sharpens the fade: closeness 0.62 gives an alpha of about 0.36, while 1
                // gives full opacity.
                it.alpha = min(1f, min * min * min + 0.12f)
            }
        }

        // The largest closeness marks the centred child; the map keeps insertion order, so on a
        // tie the first child wins.
        val max = list.maxByOrNull {
            it.value
        }!!
        val maxPosition = max.key

        for (i in 0 until childCount) {
            val child = getChildAt(i)!!
            val scale = when {
                i == maxPosition -> d1
                i == maxPosition - 1 || i == maxPosition + 1 -> s1
                else -> s0
            }

            child.scaleX = scale
            child.scaleY = scale
        }
    }

    override fun onScrollStateChanged(state: Int) {
        super.onScrollStateChanged(state)
        recycler ?: return

        if (state == RecyclerView.SCROLL_STATE_IDLE) {
            val recyclerViewCenterY = getRecyclerViewCenterY()
            var minDistance = recycler!!.height

            for (i in 0 until recycler!!.childCount) {
                val child = recycler!!.getChildAt(i)
                val childCenterY =
                    getDecoratedTop(child) + (getDecoratedBottom(child) - getDecoratedTop(child)) / 2

                val newDistance = abs(childCenterY - recyclerViewCenterY)
                // Fires for each strictly closer child, so one stop can produce several calls, the
                // last one for the nearest row; children at least the view height away are never
                // reported.
                if (newDistance < minDistance) {
                    minDistance = newDistance

                    val layoutPosition = recycler!!.getChildLayoutPosition(child)
                    onScrollToPositionListener?.invoke(layoutPosition - 1)
                }
            }

            onScrollStateChangeListener?.invoke(false)
        } else {
            onScrollStateChangeListener?.invoke(true)
        }
    }

    private fun getRecyclerViewCenterY(): Int {
        recycler ?: return 0
        return (recycler!!.bottom - recycler!!.top) / 2 + recycler!!.top
    }

    fun setScrollToPositionListener(listener: ((Int) -> Unit)?) {
        onScrollToPositionListener = listener
    }

    fun setOnScrollStateChangeListener(listener: ((Boolean) -> Unit)?) {
        onScrollStateChangeListener = listener
    }
}
