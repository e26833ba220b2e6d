/*
 * Turns a Bitmap into a Base64 string of PNG bytes and back again; decompress expects the output
 * of compress.
 */
package com.elvavia.taxi.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64
import java.io.ByteArrayOutputStream

class BitmapConverter {

    fun compress(bitmap: Bitmap): String {
        val byteArrayOutputStream = ByteArrayOutputStream()
        // PNG is lossless, so the quality value 100 has no effect on the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream)
        val byteArray = byteArrayOutputStream.toByteArray()
        // The DEFAULT flag adds line breaks, which the DEFAULT decode in decompress accepts.
        return Base64.encodeToString(byteArray, Base64.DEFAULT) ?: ""
    }

    fun decompress(bitmapString: String): Bitmap {
        val imageBytes = Base64.decode(bitmapString.toByteArray(), Base64.DEFAULT)
        return BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.size)
    }

}
