/*
 * Measures the tight pixel bounds of a string drawn at a given text size. Each width or height
 * read builds a new Paint and measures again, with nothing cached.
 */
package com.elvavia.taxi.util

import android.graphics.Paint
import android.graphics.Rect
import android.widget.TextView

class TextSize(
        private val input: String,
        private val textSize: Float
) {

    constructor(input: String, textView: TextView): this(input, textView.textSize)

    val width: Int get() = getBounds().width()

    fun getHeight(): Int = getBounds().height()

    private fun getBounds(): Rect = Rect().also {
        val paint = Paint()
        paint.textSize = textSize
        paint.getTextBounds(input, 0, input.length, it)
    }
}
