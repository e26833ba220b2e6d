/*
 * Draws a looping route animation on a Google Map using four polylines. animate removes the
 * previous polylines and animator set, adds new polylines for the route, then starts a sequential
 * AnimatorSet. In it a secondary-colored line grows along the route, an accent overlay pulses in
 * alpha and width, and then a primary-colored line grows. When each growth ends, the full
 * background line is recolored. The set restarts itself when it ends, and pause and resume act on
 * the current set.
 */
package com.elvavia.taxi.util.routeanimator

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator
import androidx.core.graphics.ColorUtils
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.PolylineOptions
import com.google.android.gms.maps.model.RoundCap
import com.elvavia.taxi.R
import com.elvavia.taxi.extension.getAttrColor
import com.elvavia.taxi.extension.safeSublist
import com.elvavia.taxi.extension.toPx
import com.elvavia.taxi.util.SimpleAnimatorListener

class TariffMapRouteAnimator(context: Context) : MapRouteAnimator {
    private val defaultRouteWidth = 2.toPx().toFloat()
    private val maxRouteWidth = 4.toPx().toFloat()
    /**
     * One cycle takes about 6 s: each growth animator waits 1000 ms and runs 1000 ms, and the
     * accent pulse runs 2000 ms.
     */
    private val routeAnimDurationMillis: Long = 1000
    private val routeAnimStartDelayMills = 1000L
    private val accentAnimDurationMillis = 2000L
    private val primaryColor = context.getAttrColor(R.attr.tariff_color_primary_route)
    private val secondaryColor = context.getAttrColor(R.attr.tariff_color_secondary_route)
    private val accentColor = context.getAttrColor(R.attr.tariff_color_accent_route)
    /**
     * Starting color of the accent polyline; the accent animator replaces it with accentColor at a
     * varying alpha.
     */
    private var transparentColor: Int = 0
    private var map: GoogleMap? = null
    /**
     * Holds the route from the latest non-empty call; both growth animators snapshot it when
     * created, so startAnimation has to run after init.
     */
    private var route: List<LatLng>

    private var backgroundPolyline: Polyline? = null
    private var animatorSet: AnimatorSet? = null
    private var primaryPolyline: Polyline? = null
    private var secondaryPolyline: Polyline? = null
    private var accentPolyline: Polyline? = null

    init {
        route = listOf()
    }

    /**
     * clear has to come before init so the old polylines and looping set are gone before new ones
     * are added.
     */
    override fun animate(map: GoogleMap, route: List<LatLng>) {
        clear()
        init(map, route)
        startAnimation()
    }

    override fun pause() {
        animatorSet?.pause()
    }

    override fun resume() {
        animatorSet?.resume()
    }

    private fun clear() {
        // Listeners are removed first so that end(), which fires onAnimationEnd, does not restart
        // the looping set.
        animatorSet?.removeAllListeners()
        animatorSet?.end()
        animatorSet?.cancel()
        backgroundPolyline?.remove()
        primaryPolyline?.remove()
        secondaryPolyline?.remove()
        accentPolyline?.remove()
    }

    private fun init(map: GoogleMap, route: List<LatLng>) {
        // An empty route has no first point for the growing polylines, so nothing is added.
        if (route.isEmpty()) return
        this.map = map
        this.route = route

        // The full route stays under the growing lines; each growth animator switches its color
        // when it finishes.
        backgroundPolyline = map.addPolyline(
            PolylineOptions()
                .add(*route.toTypedArray())
                .color(primaryColor)
                .width(defaultRouteWidth)
                .startCap(RoundCap())
                .endCap(RoundCap())
        )
        // Starts as a single point; getPrimaryAnimator extends it along the route.
        primaryPolyline = map.addPolyline(
            PolylineOptions()
                .add(route.first())
                .color(primaryColor)
                .width(defaultRouteWidth)
                .startCap(RoundCap())
                .endCap(RoundCap())
        )
        secondaryPolyline = map.addPolyline(
            PolylineOptions()
                .add(route.first())
                .color(secondaryColor)
                .width(defaultRouteWidth)
                .startCap(RoundCap())
                .endCap(RoundCap())
        )
        // Covers the whole route but starts with transparentColor until the accent pulse sets its
        // alpha.
        accentPolyline = map.addPolyline(
            PolylineOptions()
                .add(*route.toTypedArray())
                .color(transparentColor)
                .width(defaultRouteWidth)
                .startCap(RoundCap())
                .endCap(RoundCap())
        )
    }

    private fun startAnimation() {
        val animatorSet = AnimatorSet()
        // Per cycle: secondary growth, then accent pulse, then primary growth.
        animatorSet.playSequentially(
            getSecondaryAnimator(),
            getAccentAnimator(),
            getPrimaryAnimator()
        )
        // Restart the whole sequence once it finishes, so the route animation loops
        animatorSet.addListener(object : SimpleAnimatorListener {
            // Restarts the same set, which replays all three animators including their start
            // delays.
            override fun onAnimationEnd(animation: Animator) {
                animatorSet.start()
            }
        })
        animatorSet.start()
        this.animatorSet = animatorSet
    }

    private fun getPrimaryAnimator(): Animator {
        // toList copies the route, so this animator keeps the path it was built with.
        val originalPath = route.toList()
        return ValueAnimator.ofInt(
            0,
            originalPath.size
        ).apply {
            duration = routeAnimDurationMillis
            interpolator = DecelerateInterpolator()
            startDelay = routeAnimStartDelayMills
            addUpdateListener {
                // Number of leading points to show, from 0 to the path size; with
                // DecelerateInterpolator at half the duration the fraction is 0.75, so a 50-point
                // path shows 37 points.
                val itemCount = it.animatedValue as Int
                primaryPolyline?.points = originalPath.safeSublist(0, itemCount)
            }
            addListener(object : SimpleAnimatorListener {
                override fun onAnimationEnd(animation: Animator) {
                    // The growing line is emptied and the background takes its color, so the route
                    // stays primary until the next secondary pass.
                    primaryPolyline?.points = emptyList()
                    backgroundPolyline?.color = primaryColor
                }
            })
        }
    }

    private fun getSecondaryAnimator(): Animator {
        val originalPath = route.toList()
        return ValueAnimator.ofInt(0, originalPath.size).apply {
            duration = routeAnimDurationMillis
            interpolator = DecelerateInterpolator()
            startDelay = routeAnimStartDelayMills
            addUpdateListener {
                // Clamped to the path size so the sublist end never passes the last point.
                val itemCount = (it.animatedValue as Int).let { value ->
                    if (value > originalPath.size) originalPath.size else value
                }
                secondaryPolyline?.points = originalPath.safeSublist(0, itemCount)
            }
            addListener(object : SimpleAnimatorListener {
                override fun onAnimationEnd(animation: Animator) {
                    secondaryPolyline?.points = emptyList()
                    // The background turns secondary to match the line that just finished, before
                    // the accent pulse starts.
                    backgroundPolyline?.color = secondaryColor
                }
            })
        }
    }

    private fun getAccentAnimator(): Animator {
        // Alpha rises from 0 to 255 and back to 0 linearly over 2000 ms, peaking at 1000 ms; it
        // ends fully transparent, so no end listener is needed.
        return ValueAnimator.ofInt(0, 255, 0).apply {
            duration = accentAnimDurationMillis
            interpolator = LinearInterpolator()
            addUpdateListener {
                val fraction = it.animatedValue as Int
                val newColor = ColorUtils.setAlphaComponent(accentColor, fraction)
                accentPolyline?.color = newColor
                // Width scales with alpha from defaultRouteWidth to maxRouteWidth; at 255 it
                // equals maxRouteWidth, and at 128 it is about halfway between.
                accentPolyline?.width =
                    defaultRouteWidth + ((maxRouteWidth - defaultRouteWidth) / 255 * fraction)
            }
        }
    }
}
