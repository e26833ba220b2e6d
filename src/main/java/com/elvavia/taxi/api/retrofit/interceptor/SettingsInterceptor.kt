/*
 * Adds a fixed application-id header to every request and forwards it otherwise unchanged.
 */
package com.elvavia.taxi.api.retrofit.interceptor

import okhttp3.Interceptor
import okhttp3.Response

class SettingsInterceptor: Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        val requestBuilder = originalRequest.newBuilder()

        requestBuilder.addHeader("X-Application-Id", "YOUR_APPLICATION_ID")

        val request = requestBuilder.build()
        return chain.proceed(request)
    }
}
