/*
 * Mutable segment between two points, both at the origin by default.
 */
package com.elvavia.taxi.ui.customview.mapoverlay

import android.graphics.PointF

data class Line(
    var p1: PointF = PointF(),
    var p2: PointF = PointF()
)
