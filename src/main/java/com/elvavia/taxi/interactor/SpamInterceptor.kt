/*
 * Throttles outgoing OkHttp calls to a server-announced reset time. Each response may carry
 * X-RateLimit-Reset, which moves the shared deadline. Requests issued before that deadline never
 * reach the network: a toast is posted and a local 429 is returned.
 */
package com.elvavia.taxi.interactor

import android.widget.Toast
import com.elvavia.taxi.App
import com.elvavia.taxi.R
import com.elvavia.taxi.extension.safePost
import okhttp3.Interceptor
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody

object SpamInterceptor: Interceptor {
    /**
     * Volatile because every request thread reads and writes the same deadline.
     */
    @Volatile
    private var nextRequestTime = 0L

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        return if (System.currentTimeMillis() >= nextRequestTime) {
            val response = chain.proceed(request)
            // The header is read as seconds and stored as milliseconds, so 1000 becomes 1000000; a
            // missing or non-numeric header keeps the previous deadline.
            response.header("X-RateLimit-Reset")?.toLongOrNull()?.let { nextRequestTime = it * 1000 }
            response
        } else {
            safePost {
                Toast.makeText(App.instance, R.string.request_timeout_message, Toast.LENGTH_SHORT).show()
            }
            // This response is built locally with an empty body, so callers see a normal 429
            // without any network traffic.
            Response.Builder().request(request).protocol(Protocol.HTTP_1_1).code(429)
                    .message("Request is not available").body("".toResponseBody(null)).build()
        }
    }
}
