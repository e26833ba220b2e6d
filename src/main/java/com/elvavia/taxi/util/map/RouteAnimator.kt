package com.elvavia.taxi.util.map

object RouteAnimator {

    /**
     * Nothing is animated here before the route appears, so the first step counts as finished at
     * once and the listener runs immediately; no listener is kept.
     */
    fun setFinishFirstAnimListener(listener: () -> Unit) {
        listener()
    }
}
