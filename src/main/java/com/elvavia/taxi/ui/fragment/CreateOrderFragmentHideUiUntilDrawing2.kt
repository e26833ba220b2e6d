/*
 * Callable that, when invoked, makes each layout in its set fully opaque.
 */
package com.elvavia.taxi.ui.fragment

import android.widget.FrameLayout

private class CreateOrderFragmentHideUiUntilDrawing2(
    private val views: Set<FrameLayout>
) : () -> Unit {
    override fun invoke() {
        for (layout in views) {
            layout.alpha = 1F
        }
    }
}
