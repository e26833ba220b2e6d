/*
 * Extension helpers for TextView: they place compound drawables at the start or end, render HTML
 * from a formatted string resource, tint drawables, and add a line break when the last line is too
 * wide.
 */
package com.elvavia.taxi.extension

import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.text.Html
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.elvavia.taxi.util.TextSize

/**
 * This uses the relative end slot, which sits on the left in right-to-left layouts, and passing 0
 * clears the other slots.
 */
fun TextView.setRightImageResource(@DrawableRes res: Int) = setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, res, 0)

fun TextView.setLeftImageResource(@DrawableRes res: Int) = setCompoundDrawablesRelativeWithIntrinsicBounds(res, 0, 0, 0)

fun TextView.setHorizontalImageResources(@DrawableRes startRes: Int, @DrawableRes endRes: Int) {
    setCompoundDrawablesRelativeWithIntrinsicBounds(startRes, 0, endRes, 0)
}

fun TextView.setHtmlText(@StringRes res: Int, vararg formatArgs: Any) {
    val text = context.getString(res, *formatArgs)
    setText(Html.fromHtml(text))
}

fun TextView.setDrawableColor(@ColorInt color: Int) {
    // Empty drawable slots come back as null and are skipped.
    for (drawable in compoundDrawables) {
        drawable?.colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP)
    }
}

/**
 * The last laid-out line is measured, and a newline is appended to the whole text when that line
 * is wider than width.
 */
fun TextView.fitLastLine(width: Int) {
    if (width <= 0) return
    val lastLineIndex = lineCount - 1
    // lineCount is 0 before a layout exists or when there is no text, so the method returns early
    // in those cases.
    if (lastLineIndex < 0) return
    val start = layout.getLineStart(lastLineIndex)
    val end = layout.getLineEnd(lastLineIndex)
    val lastLine = text.subSequence(start, end)
    val TextSize = TextSize(lastLine.toString(), this)
    // TextSize is built from the last line's text and this view, and its width is compared against
    // the limit.
    if (TextSize.width > width) {
        text = "$text${"\n"}"
    }
}
