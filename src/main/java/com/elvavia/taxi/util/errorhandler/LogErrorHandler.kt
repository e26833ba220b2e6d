/*
 * Logs errors at error level through Sentry's logcat adapter under a fixed tag.
 */
package com.elvavia.taxi.util.errorhandler

import io.sentry.android.core.SentryLogcatAdapter

class LogErrorHandler(
    private val tag: String,
    private val shortMessage: Boolean = false,
) : ErrorHandler {
    override fun handle(message: String, throwable: Throwable) {
        // Short mode keeps only the exception message, without the stack trace.
        if (shortMessage) {
            SentryLogcatAdapter.e(tag, "$message: ${throwable.message}")
        } else {
            SentryLogcatAdapter.e(tag, message, throwable)
        }
    }
}
