/*
 * Turns a millisecond countdown into "mm:ss", or into "hh:mm:ss" once at least one hour remains,
 * padding each part below 10 with a zero.
 */
package com.elvavia.taxi.util

import java.util.concurrent.TimeUnit

object TimeFormatHelper {
    fun formatTimeToString(millisUntilFinished: Long): String {
        val hours = millisUntilFinished / TimeUnit.HOURS.toMillis(1)
        // Here minutes holds the milliseconds left within the current hour. For example, 3,725,000
        // ms gives hours 1 and a remainder of 125,000, which is 2 minutes and 5 seconds, so the
        // result is "01:02:05".
        val minutes = millisUntilFinished % TimeUnit.HOURS.toMillis(1)
        val seconds = (minutes % TimeUnit.MINUTES.toMillis(1)) / TimeUnit.SECONDS.toMillis(1)
        val minutesString = (minutes / TimeUnit.MINUTES.toMillis(1)).toString()
        val secondsString = seconds.toString()
        val time = StringBuilder()
        if (hours > 0) {
            if (hours < 10) {
                time.append("0").append(hours).append(":")
            } else {
                time.append(hours).append(":")
            }
        }
        val min = if (minutes < TimeUnit.MINUTES.toMillis(10)) "0$minutesString" else minutesString
        val sec = if (seconds < 10) "0$secondsString" else secondsString
        time.append(min).append(":").append(sec)

        return time.toString()
    }
}
