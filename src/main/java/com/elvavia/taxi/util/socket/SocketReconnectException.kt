/*
 * Exception carrying the attempt count in its message and the last underlying error.
 */
package com.elvavia.taxi.util.socket

class SocketReconnectException(val maxAttemptsCount: Int, val latestException: Throwable) :
    Exception("Socket failed to connect $maxAttemptsCount times")
