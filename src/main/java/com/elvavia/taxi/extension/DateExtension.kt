/*
 * Date helpers that measure how far a date lies ahead of the current time.
 */
package com.elvavia.taxi.extension

import java.util.Date
import java.util.concurrent.TimeUnit

fun Date.within(duration: Long, timeUnit: TimeUnit): Boolean {
    val left = time - System.currentTimeMillis()
    // Both bounds are exclusive: a past date, the exact current moment, or a gap equal to the
    // duration all give false.
    return left > 0 && left < timeUnit.toMillis(
        duration
    )
}

fun Date.leftTillNow(timeUnit: TimeUnit): Long {
    val left = time - System.currentTimeMillis()
    // Past dates give 0; otherwise the division truncates, e.g. 90000 ms ahead in MINUTES gives 1.
    return if (left <= 0) 0
    else left / timeUnit.toMillis(1)
}
