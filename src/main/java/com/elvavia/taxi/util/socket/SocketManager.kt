/*
 * Contract for a socket client that connects with a token, sends raw bytes, closes and reports
 * errors.
 */
package com.elvavia.taxi.util.socket

import com.elvavia.taxi.util.errorhandler.ErrorHandler

interface SocketManager {
    fun connect(token: String)
    fun close()
    fun sendByteMessage(message: ByteArray)
    fun setErrorHandler(handler: ErrorHandler)
}
