/*
 * Passes each error to every wrapped handler in the order given to the constructor.
 */
package com.elvavia.taxi.util.errorhandler

class CompositeErrorHandler(vararg handlers: ErrorHandler) : ErrorHandler {
    private val errorHandlers = handlers.toList()

    override fun handle(message: String, throwable: Throwable) {
        errorHandlers.forEach { it.handle(message, throwable) }
    }
}
