/*
 * Draws a white rectangle with rounded corners, inset from every edge, and gives it a soft drop
 * shadow once the paint is nearly opaque. The path is rebuilt on each draw from the current width
 * and height. setTransparent changes the paint alpha, which is read on the next draw.
 */
package com.elvavia.taxi.ui.customview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View

import com.elvavia.taxi.extension.toPx

class WhiteShadowView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val cornerSize = 2.toPx().toFloat()
    private val path = Path()
    private val offset = cornerSize / 3
    /**
     * Makes sure setShadowLayer is called once; it is never reset, so the shadow stays even if
     * alpha later drops to 220 or below.
     */
    private var isShadowLayer = false

    init {
        paint.apply {
            style = Paint.Style.FILL
            color = Color.WHITE
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The same 4dp inset is used for all four edges; for example, a 100x60 px view at density
        // 2 gives a rectangle from 8 to 92 horizontally and 8 to 52 vertically.
        val left = 4.toPx().toFloat()
        val bottom = height.toFloat() - left
        val right = width.toFloat() - left
        path.reset()
        // The outline is traced counter-clockwise from just below the top-left corner; each arc
        // has a square bounding box of side 2 * cornerSize, giving a corner radius of cornerSize,
        // and sweeps -90 degrees.
        path.moveTo(left, left + cornerSize)
        path.lineTo(left, bottom - cornerSize)
        path.arcTo(
            left,
            bottom - cornerSize * 2,
            left + cornerSize * 2,
            bottom,
            180f,
            -90f,
            false
        )
        path.lineTo(right - cornerSize, bottom)
        path.arcTo(
            right - cornerSize * 2,
            bottom - cornerSize * 2,
            right,
            bottom,
            90f,
            -90f,
            false
        )
        path.lineTo(right, left + cornerSize)
        path.arcTo(
            right - cornerSize * 2,
            left, right,
            left + cornerSize * 2,
            0f,
            -90f,
            false
        )
        path.lineTo(left + cornerSize, left)
        path.arcTo(left, left, left + cornerSize * 2, left + cornerSize * 2, 270f, -90f, false)
        // The shadow is added only once alpha is above 220, out of Paint's range of 0 to 255.
        if (!isShadowLayer && paint.alpha > 220) {
            paint.setShadowLayer(
                4.toPx().toFloat(),
                0f,
                2.toPx().toFloat(),
                Color.parseColor("#20535455")
            )
            isShadowLayer = true
        }
        canvas.drawPath(path, paint)
    }

    /**
     * This does not invalidate the view, so the new alpha shows only when the view is next drawn.
     */
    fun setTransparent(alpha: Int) {
        paint.alpha = alpha
    }

}
