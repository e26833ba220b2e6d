/*
 * Formats doubles with at most one or two decimals, using US symbols and half-up rounding.
 */
package com.elvavia.taxi.extension

import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

val dfOneSign = DecimalFormat("0.#").apply {
    roundingMode = RoundingMode.HALF_UP
    decimalFormatSymbols = DecimalFormatSymbols.getInstance(Locale.US)
}

val dfTwoSign = DecimalFormat("0.##").apply {
    roundingMode = RoundingMode.HALF_UP
    decimalFormatSymbols = DecimalFormatSymbols.getInstance(Locale.US)
}

fun Double.toStringWithoutZeroAndTwoSign() =
    if (this == this.toLong().toDouble()) this.toLong().toString() else dfTwoSign.format(this)

fun Double.toStringWithoutZeroAndOneSign() =
    if (this == this.toLong().toDouble()) this.toLong().toString() else dfOneSign.format(this)
