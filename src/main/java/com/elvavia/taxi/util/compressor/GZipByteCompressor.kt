/*
 * Implements the byte compressor with GZIP over in-memory streams, so whole payloads stay in
 * memory both ways, while isCompressed only inspects the header bytes.
 */
package com.elvavia.taxi.util.compressor

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream

class GZipByteCompressor : ByteCompressor {

    override fun compress(bytes: ByteArray): ByteArray {
        val resultStream = ByteArrayOutputStream()
        // Closing via use finishes the GZIP trailer before toByteArray reads the stream.
        GZIPOutputStream(resultStream).use { it.write(bytes) }
        return resultStream.toByteArray()
    }

    override fun decompress(bytes: ByteArray): ByteArray {
        val resultStream = ByteArrayOutputStream()
        GZIPInputStream(ByteArrayInputStream(bytes)).use { inputStream ->
            val buffer = ByteArray(1024)
            var length: Int
            // Copies in 1024-byte chunks until read returns -1 at stream end, and use closes the
            // GZIP stream afterwards.
            while (inputStream.read(buffer).also { length = it } != -1) {
                resultStream.write(buffer, 0, length)
            }
        }
        return resultStream.toByteArray()
    }

    override fun isCompressed(bytes: ByteArray): Boolean {
        // GZIP streams start with the magic header 0x1f 0x8b
        return if (bytes.size < 2) {
            false
        } else {
            bytes[0] == 0x1f.toByte() && bytes[1] == 0x8b.toByte()
        }
    }
}
