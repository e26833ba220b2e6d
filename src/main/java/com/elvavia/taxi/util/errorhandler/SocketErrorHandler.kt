/*
 * Reports failed socket reconnections to Sentry as info-level events and ignores every other
 * error.
 */
package com.elvavia.taxi.util.errorhandler

import com.elvavia.taxi.util.SentryEventBuilder
import com.elvavia.taxi.util.socket.SocketReconnectException
import io.sentry.Sentry
import io.sentry.SentryLevel

class SocketErrorHandler : ErrorHandler {

    override fun handle(message: String, throwable: Throwable) {
        // The event text is built from the exception's attempt count, with the latest cause's
        // message stored as an extra, falling back to "no message" when it is null.
        when (throwable) {
            is SocketReconnectException -> {
                val event = SentryEventBuilder()
                    .withLevel(SentryLevel.INFO)
                    .withMessage("Socket reconnection failed ${throwable.maxAttemptsCount} times")
                    .withExtra(
                        "Latest exception",
                        throwable.latestException.message ?: "no message"
                    )
                    .build()
                Sentry.captureEvent(event)
            }
        }
    }
}
