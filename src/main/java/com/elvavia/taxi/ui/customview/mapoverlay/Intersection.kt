/*
 * Finds where two finite segments meet. detect first asks intersects whether the segments touch at
 * all, using the line form a·x + b·y = c and bounding-box checks. It then returns a shared end
 * point directly or solves the two line equations for the crossing point. Parallel or collinear
 * pairs with no shared end point yield null.
 */
package com.elvavia.taxi.ui.customview.mapoverlay

import android.graphics.PointF
import kotlin.math.max
import kotlin.math.min

object Intersection {
    /**
     * Returns null unless intersects says the segments touch. Example: (0,0)-(2,2) and (0,2)-(2,0)
     * give a1 = -2, b1 = 2, c1 = 0, a2 = 2, b2 = 2, c2 = -4 and den = -8, so the point is (1, 1).
     */
    fun detect(l1: Line, l2: Line): PointF? {
        val x1 = l1.p1.x.toDouble()
        val y1 = l1.p1.y.toDouble()
        val x2 = l1.p2.x.toDouble()
        val y2 = l1.p2.y.toDouble()
        val x3 = l2.p1.x.toDouble()
        val y3 = l2.p1.y.toDouble()
        val x4 = l2.p2.x.toDouble()
        val y4 = l2.p2.y.toDouble()
        if (!intersects(l1, l2)) {
            return null
        } else if (x1 == x3 && y1 == y3) {
            return PointF(x1.toFloat(), y1.toFloat())
        } else if (x1 == x4 && y1 == y4) {
            return PointF(x1.toFloat(), y1.toFloat())
        } else if (x2 == x3 && y2 == y3) {
            return PointF(x2.toFloat(), y2.toFloat())
        } else if (x2 == x4 && y2 == y4) {
            return PointF(x2.toFloat(), y2.toFloat())
        }
        val a1 = -(y2 - y1)
        val a2 = -(y4 - y3)
        val b1 = x2 - x1
        val b2 = x4 - x3
        val c1 = -(a1 * x1) - (b1 * y1)
        val c2 = -(a2 * x3) - (b2 * y3)
        // Zero when the lines are parallel, so collinear overlaps that share no end point end as
        // null.
        val den = a1 * b2 - a2 * b1
        if (den != 0.0) {
            return PointF((-(b2 * c1 - b1 * c2) / den).toFloat(), (-(a1 * c2 - a2 * c1) / den).toFloat())
        }
        return null
    }

    private fun intersects(l1: Line, l2: Line): Boolean {
        val p1 = l1.p1
        val p2 = l1.p2
        val q1 = l2.p1
        val q2 = l2.p2
        val a1 = (p2.y - p1.y).toDouble()
        val b1 = (p1.x - p2.x).toDouble()
        val c1 = a1 * p1.x + b1 * p1.y
        val a2 = (q2.y - q1.y).toDouble()
        val b2 = (q1.x - q2.x).toDouble()
        val c2 = a2 * q1.x + b2 * q1.y
        val delta = a1 * b2 - a2 * b1
        // Parallel lines meet only when they are collinear and overlap
        if (delta == 0.0) {
            // Collinear: an end point of the second line must fall inside the first one's x and y ranges, ends included
            if (a1 * q1.x + b1 * q1.y == c1) {
                return (p1.x.coerceAtMost(p2.x) <= q1.x && q1.x <= max(p1.x, p2.x) &&
                    min(p1.y, p2.y) <= q1.y && q1.y <= max(p1.y, p2.y)) ||
                    (p1.x.coerceAtMost(p2.x) <= q2.x && q2.x <= max(
                    p1.x,
                    p2.x
                ) && min(p1.y, p2.y) <= q2.y && q2.y <= max(p1.y, p2.y))
            } else {
                return false
            }
        }
        // Cramer's rule gives the crossing of the infinite lines. The result below keeps it only
        // if it lies inside both segments' bounding boxes, ends included.
        val x = (b2 * c1 - b1 * c2) / delta
        val y = (a1 * c2 - a2 * c1) / delta

        return ((x >= p1.x.coerceAtMost(p2.x) && x <= p1.x.coerceAtLeast(p2.x) && y >= min(
            p1.y,
            p2.y
        ) && y <= max(p1.y, p2.y)) && (x >= min(q1.x, q2.x) && x <= max(q1.x, q2.x) && y >= min(
            q1.y,
            q2.y
        ) && y <= max(q1.y, q2.y)))
    }
}
