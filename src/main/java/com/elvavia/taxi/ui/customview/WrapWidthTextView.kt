package com.elvavia.taxi.ui.customview

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import kotlin.math.ceil
import kotlin.math.max

/**
 * TextView whose width shrinks to its widest line. A wrapped TextView otherwise keeps the full
 * width it was offered, leaving empty space after the shorter lines.
 */
class WrapWidthTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val layout = layout ?: return
        // Only wrapped text needs narrowing; a single line already measures to its own width.
        if (layout.lineCount < 2) return
        var maxLineWidth = 0f
        for (line in 0 until layout.lineCount) {
            maxLineWidth = max(maxLineWidth, layout.getLineWidth(line))
        }
        val width = ceil(maxLineWidth).toInt() + compoundPaddingLeft + compoundPaddingRight
        if (width < measuredWidth) {
            super.onMeasure(
                MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
                heightMeasureSpec
            )
        }
    }
}
