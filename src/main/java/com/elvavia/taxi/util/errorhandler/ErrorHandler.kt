package com.elvavia.taxi.util.errorhandler

/**
 * Receives an error together with a short description of where it happened.
 */
interface ErrorHandler {
    fun handle(message: String, throwable: Throwable)
}
