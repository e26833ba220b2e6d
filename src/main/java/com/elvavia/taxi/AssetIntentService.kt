/*
 * Downloads the text at the URL given in EXTRA_URL as background work. It reads the stream in 1 KB
 * chunks, decodes it as UTF-8, and stores it in AnimStorage only when EXTRA_TYPE is
 * "splash_screen_icon". Any other type is discarded.
 */
package com.elvavia.taxi

import android.content.Intent
import android.util.Log
import androidx.core.app.JobIntentService
import com.elvavia.taxi.util.AnimStorage
import java.io.BufferedInputStream
import java.io.ByteArrayOutputStream
import java.net.URL

class AssetIntentService : JobIntentService() {

    companion object {
        const val EXTRA_URL = "extra_url"
        const val EXTRA_TYPE = "extra_type"
    }

    override fun onHandleWork(intent: Intent) {
        try {
            val urlAnim = intent.getStringExtra(EXTRA_URL)
            val extraType = intent.getStringExtra(EXTRA_TYPE)

            // A missing or malformed URL throws here, and the catch below only logs it.
            val url = URL(urlAnim)
            BufferedInputStream(url.openStream()).use { inputStream ->

                val byteArrayOutputStream = ByteArrayOutputStream()
                val buffer = ByteArray(1024)
                var size: Int
                // read returns -1 at end of stream; also copies each count into size before the
                // check.
                while (inputStream.read(buffer).also { size = it } != -1) {
                    byteArrayOutputStream.write(buffer, 0, size)
                }
                val jsonText = byteArrayOutputStream.toString("UTF-8")

                when (extraType) {
                    "splash_screen_icon" -> AnimStorage.jsonSplashAnim = jsonText
                }
            }
        } catch (e: Exception) {
            // Network and parse errors are swallowed, so AnimStorage keeps its previous value.
            Log.d("AssertIntentService", e.toString())
        }
    }
}
