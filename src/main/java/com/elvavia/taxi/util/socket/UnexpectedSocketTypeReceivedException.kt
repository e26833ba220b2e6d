/*
 * Exception whose message carries the received socket payload text.
 */
package com.elvavia.taxi.util.socket

class UnexpectedSocketTypeReceivedException(pocket: String) : Exception("pocket received: $pocket")
