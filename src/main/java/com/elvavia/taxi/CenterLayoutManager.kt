/*
 * LinearLayoutManager whose smoothScrollToPosition scrolls the target item to the centre of the
 * RecyclerView. It then shifts the result by the translation offset and finishes in a fixed time.
 */
package com.elvavia.taxi

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

/**
 * Кастомный [LinearLayoutManager] с возможностью центрировать
 * указанную позицию в корне [RecyclerView].
 */
class CenterLayoutManager : LinearLayoutManager {
    /**
     * Offset read each time a smooth scroll starts, so changing it affects only later scrolls.
     */
    var translation = 0

    constructor(context: Context) : super(context) {}

    constructor(context: Context, orientation: Int, reverseLayout: Boolean) : super(context, orientation, reverseLayout) {}

    constructor(
            context: Context,
            attrs: AttributeSet,
            defStyleAttr: Int,
            defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes) {
    }

    override fun smoothScrollToPosition(recyclerView: RecyclerView, state: RecyclerView.State, position: Int) {
        val scroller = CenterSmoothScroller(recyclerView.context, translation)
        scroller.targetPosition = position
        startSmoothScroll(scroller)
    }

    private class CenterSmoothScroller(
            context: Context,
            val translation: Int
    ) : LinearSmoothScroller(context) {

        /**
         * Every distance gets the same 200 ms, so long and short jumps take equal time.
         */
        override fun calculateTimeForScrolling(dx: Int): Int {
            return 200
        }

        public override fun calculateDtToFit(
                viewStart: Int,
                viewEnd: Int,
                boxStart: Int,
                boxEnd: Int,
                snapPref: Int
        ): Int {

            val boxCenter = boxStart + (boxEnd - boxStart) / 2
            val viewCenter = viewStart + (viewEnd - viewStart) / 2

            // Example with box 0..1000 (centre 500), view 100..300 (centre 200) and translation
            // 90: boxCenter is larger, so correction is -30 and the result is 500-200+30=330. When
            // the view sits at or right of the centre, the full translation is subtracted instead.
            val correction = if (boxCenter > viewCenter) { -translation / 3 } else translation

            return boxCenter - viewCenter - correction
        }
    }
}
