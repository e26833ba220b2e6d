/*
 * Pairs a value with a deadline fixed at construction; isExpired becomes true once the wall clock
 * passes that deadline.
 */
package com.elvavia.taxi.util

import java.util.concurrent.TimeUnit

class ExpiredProperty<out T>(actualDurationInMillis: Long, val value: T) {

    private val expiredTimestamp = System.currentTimeMillis() + actualDurationInMillis

    constructor(duration: Long, timeUnit: TimeUnit, value: T) : this(timeUnit.toMillis(duration), value)

    val isExpired: Boolean
        get() = System.currentTimeMillis() > expiredTimestamp
}
