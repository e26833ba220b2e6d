/*
 * Converts dp or sp values to whole pixels using the application context's display metrics.
 */
package com.elvavia.taxi.extension

import android.util.TypedValue
import com.elvavia.taxi.App

fun Int.toPx() = toFloat().toPx()
/**
 * toInt truncates, so 1.5 dp at density 1.0 gives 1 px rather than 2.
 */
fun Float.toPx(): Int = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this, App.instance.resources.displayMetrics).toInt()

fun Int.toSp() = toFloat().toSp()
fun Float.toSp(): Int = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, this, App.instance.resources.displayMetrics).toInt()
