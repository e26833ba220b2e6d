/*
 * Swaps the paint's typeface for a fixed one at both measure and draw time. When the previous
 * typeface had bold or italic and the new one lacks it, that style is faked instead. The nested
 * subclasses build the typeface from a family name with the default style.
 */
package com.elvavia.taxi.util

import android.graphics.Paint
import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.TypefaceSpan

open class CustomTypefaceSpan(family: String?, private val newType: Typeface) :
    TypefaceSpan(family) {

    override fun updateDrawState(ds: TextPaint) {
        applyCustomTypeFace(ds, newType)
    }

    override fun updateMeasureState(paint: TextPaint) {
        applyCustomTypeFace(paint, newType)
    }

    private fun applyCustomTypeFace(paint: Paint, tf: Typeface) {
        val oldStyle = paint.typeface?.style ?: 0
        // These are the styles the old typeface had and the new one lacks. For example, an old
        // BOLD_ITALIC (3) with a new BOLD (1) gives 3 and ~1 = 2, so only italic is faked, by
        // skewing the text.
        val fake = oldStyle and tf.style.inv()
        if (fake and Typeface.BOLD != 0) {
            paint.isFakeBoldText = true
        }
        if (fake and Typeface.ITALIC != 0) {
            paint.textSkewX = -0.25f
        }
        paint.typeface = tf
    }

    abstract class Abstract(family: String) : CustomTypefaceSpan(family, Typeface.create(family, 0))

    class SansSerif : Abstract("sans-serif")
    class SansSerifBlack : Abstract("sans-serif-black")
    class SansSerifLight : Abstract("sans-serif-light")
    class SansSerifMedium : Abstract("sans-serif-medium")
}
