/*
 * Tags each request with the stored taxi service id as a service-code header; when no service or
 * id is stored, the request goes out without it.
 */
package com.elvavia.taxi.api.retrofit.interceptor

import com.elvavia.taxi.util.TaxiServicePreference
import okhttp3.Interceptor
import okhttp3.Response

class PaymentInterceptor: Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        val requestBuilder = originalRequest.newBuilder()

        TaxiServicePreference.getTaxiService()?.id?.let {
            requestBuilder.addHeader("X-Megakit-Service-Code", it.toString())
        }

        val request = requestBuilder.build()
        return chain.proceed(request)
    }
}
