package com.elvavia.taxi.api.retrofit.interceptor

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Sits in the login chain after LoginHttpInterceptor and passes every request on unchanged.
 */
class SimsHttpInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        return chain.proceed(chain.request())
    }
}
