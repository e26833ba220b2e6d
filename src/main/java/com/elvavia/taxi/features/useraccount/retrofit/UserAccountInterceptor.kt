/*
 * OkHttp interceptor that adds a bearer token and a JSON content type to every request it sees.
 * TokenPreference.getToken() is called on each request, so a changed token is used on the next
 * call.
 */
package com.elvavia.taxi.features.useraccount.retrofit

import com.elvavia.taxi.util.TokenPreference

import java.io.IOException

import okhttp3.Interceptor
import okhttp3.Response

class UserAccountInterceptor : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        // addHeader appends rather than replaces, so a header already set on the request stays
        // next to the new one.
        return chain.proceed(
            chain.request().newBuilder()
                .addHeader("Authorization", "Bearer " + TokenPreference.getToken())
                .addHeader("Content-Type", "application/json; charset=utf-8")
                .build()
        )
    }
}
