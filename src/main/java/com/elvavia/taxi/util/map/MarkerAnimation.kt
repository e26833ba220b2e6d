/*
 * Rotates a map marker to a target angle over 500 ms by reposting a runnable about every 16 ms. A
 * shared flag drops any call that arrives while a rotation is running, for any marker.
 */
package com.elvavia.taxi.util.map

import android.os.Handler
import android.os.SystemClock
import android.view.animation.LinearInterpolator

import com.google.android.gms.maps.model.Marker
import kotlin.math.abs

object MarkerAnimation {
    var isRotating = false

    fun rotateMarker(marker: Marker, toRotation: Float) {
        if (!isRotating) {
            isRotating = true
            // Handler() binds to the calling thread's looper, so this must run on a thread that
            // has one.
            val handler = Handler()
            val startRotation = marker.rotation
            val start = SystemClock.uptimeMillis()
            val durationInMs = 500

            // Shortest angle to turn; the sign of the raw difference picks the direction
            val difference = toRotation - startRotation
            var delta = abs(difference) % 360f
            if (delta > 180) delta = 360 - delta
            // From 350 to 10, the difference is -340 and delta becomes 20; -340 lies in
            // -360..-180, so delta stays positive and the marker turns through 370, shown as 10.
            if (!((difference in 0f..180f) || (difference in -360f..-180f))) delta *= -1

            val interpolator = LinearInterpolator()
            handler.post(object : Runnable {
                override fun run() {
                    val elapsed = SystemClock.uptimeMillis() - start
                    val t = interpolator.getInterpolation(elapsed.toFloat() / durationInMs)

                    val rot = t * delta + startRotation

                    marker.rotation = rot % 360

                    // t reaches 1 once 500 ms have elapsed, which ends the loop and frees the
                    // flag.
                    if (t < 1.0) {
                        handler.postDelayed(this, 16)
                    } else {
                        isRotating = false
                    }
                }
            })
        }
    }
}
