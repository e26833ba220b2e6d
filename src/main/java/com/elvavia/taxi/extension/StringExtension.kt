/*
 * Builds spannable copies of text with a color or a relative size applied to a range, and parses
 * comma-separated integers.
 */
package com.elvavia.taxi.extension

import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import androidx.annotation.ColorInt

/**
 * The range follows setSpan rules: start is inclusive, end is exclusive, and both must lie within
 * the text.
 */
fun CharSequence.changeColor(@ColorInt color: Int, start: Int, end: Int): Spannable = SpannableString(this).apply {
    setSpan(ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
}

fun String.changeSize(proportion: Float, start: Int, end: Int): Spannable = SpannableString(this).apply {
    setSpan(RelativeSizeSpan(proportion), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
}

fun String.getIntArray(): IntArray {
    if (isEmpty()) return intArrayOf()
    // "1,2,3" gives [1, 2, 3], while spaces or an empty item such as "1,,2" make toInt throw
    // NumberFormatException.
    return split(',').map { value -> value.toInt() }.toIntArray()
}
