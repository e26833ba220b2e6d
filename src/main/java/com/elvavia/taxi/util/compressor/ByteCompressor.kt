/*
 * Byte-array compression contract, including detection of already compressed input.
 */
package com.elvavia.taxi.util.compressor

interface ByteCompressor {
    fun compress(bytes: ByteArray): ByteArray
    fun decompress(bytes: ByteArray): ByteArray
    fun isCompressed(bytes: ByteArray): Boolean
}
