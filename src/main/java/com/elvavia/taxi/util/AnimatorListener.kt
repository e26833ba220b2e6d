/*
 * Implements every Animator.AnimatorListener callback as a no-op, so a subclass overrides only the
 * events it needs.
 */
package com.elvavia.taxi.util

import android.animation.Animator

open class AnimatorListener : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {}
    override fun onAnimationEnd(animation: Animator) {}
    override fun onAnimationCancel(animation: Animator) {}
    override fun onAnimationRepeat(animation: Animator) {}
}
