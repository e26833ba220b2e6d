/*
 * A LinearLayoutManager whose scrolling is fixed when it is built: each constructor sets two
 * private flags, and the overridden canScrollVertically and canScrollHorizontally return them, so
 * RecyclerView scrolls only along an allowed axis.
 */
package com.elvavia.taxi.ui.customview

import android.content.Context
import android.util.AttributeSet

import androidx.recyclerview.widget.LinearLayoutManager

class LockableLinearLayoutManager : LinearLayoutManager {

    private var canScrollVertically = false
    private var canScrollHorizontally = false

    /**
     * The single-argument super builds a vertical layout, so only the vertical flag follows
     * canScroll.
     */
    constructor(context: Context, canScroll: Boolean = false) : super(context) {
        canScrollVertically = canScroll
    }

    constructor(context: Context,
                orientation: Int,
                reverseLayout: Boolean,
                canScroll: Boolean = false) : super(context, orientation, reverseLayout) {
        // Only the axis matching orientation follows canScroll; any other value matches neither
        // branch and leaves both flags false.
        when (orientation) {
            HORIZONTAL -> {
                this.canScrollVertically = false
                this.canScrollHorizontally = canScroll
            }
            VERTICAL -> {
                this.canScrollVertically = canScroll
                this.canScrollHorizontally = false
            }
        }
    }


    /**
     * This constructor sets neither flag, so a manager built from XML attributes scrolls on
     * neither axis.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int)
            : super(context, attrs, defStyleAttr, defStyleRes)

    override fun canScrollVertically() = canScrollVertically

    override fun canScrollHorizontally() = canScrollHorizontally
}
