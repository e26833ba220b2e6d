/*
 * Fills one SentryEvent through chained setters, each returning the builder; build hands back that
 * same event instance, not a copy, so later setter calls still change it.
 */
package com.elvavia.taxi.util

import io.sentry.SentryEvent
import io.sentry.SentryLevel
import io.sentry.protocol.Message

class SentryEventBuilder {
    private val event = SentryEvent()

    fun withMessage(message: String): SentryEventBuilder {
        event.message = with(Message()) {
            this.message = message
            this
        }
        return this
    }

    fun withLevel(level: SentryLevel): SentryEventBuilder {
        event.level = level
        return this
    }

    fun withExtra(key: String, value: Any): SentryEventBuilder {
        event.setExtra(key, value)
        return this
    }

    fun withTag(key: String, value: Any): SentryEventBuilder {
        // Tag values are stored as their toString text, while extras keep the object.
        event.setTag(key, value.toString())
        return this
    }

    fun withException(throwable: Throwable): SentryEventBuilder {
        event.throwable = throwable
        return this
    }

    fun build() = event
}
