/*
 * Builds a two-part opacity animation that fades a view in, holds it, then fades it out, and
 * reports the set's lifecycle to a single listener. The secondary constructor wraps three lambdas,
 * each defaulting to a no-op, into that listener. Timeline: fade-in runs 0–1000 ms, and fade-out
 * runs 3500–4500 ms.
 */
package com.elvavia.taxi.ui.animation

import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.DecelerateInterpolator

/**
 * Passing false keeps each child's own DecelerateInterpolator instead of one shared interpolator.
 */
class FadeAnimationSet(listener: Animation.AnimationListener) : AnimationSet(false) {

    constructor(onAnimationStart: (Animation?) -> Unit = {}, onAnimationEnd: (Animation?) -> Unit = {}, onAnimationRepeat: (Animation?) -> Unit = {}) : this(object : Animation.AnimationListener {
        override fun onAnimationStart(animation: Animation?) {
            onAnimationStart.invoke(animation)
        }

        override fun onAnimationEnd(animation: Animation?) {
            onAnimationEnd.invoke(animation)
        }

        override fun onAnimationRepeat(animation: Animation?) {
            onAnimationRepeat.invoke(animation)
        }
    })

    init {
        val fadeIn = AlphaAnimation(0f, 1f).apply {
            interpolator = DecelerateInterpolator()
            duration = 1000
        }
        val fadeOut = AlphaAnimation(1f, 0f).apply {
            interpolator = DecelerateInterpolator()
            // The offset is counted from the set's start, so the view stays fully visible from
            // 1000 ms to 3500 ms.
            startOffset = 3500
            duration = 1000
        }
        addAnimation(fadeIn)
        addAnimation(fadeOut)
        setAnimationListener(listener)
    }
}
