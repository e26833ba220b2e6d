/*
 * Formats epoch millis with a caller-given pattern in the app locale and default zone, without any
 * server-offset correction.
 */
@file:JvmName("DateUtilKt")

package com.elvavia.taxi.util

import com.elvavia.taxi.App
import java.text.SimpleDateFormat
import java.util.Date

fun Long.toLocalDateFormat(dateFormat: String): String {
    val sdf = SimpleDateFormat(dateFormat, App.supportedAppLocale.raw)
    val dateAsDate = Date(this)
    return sdf.format(dateAsDate)
}
