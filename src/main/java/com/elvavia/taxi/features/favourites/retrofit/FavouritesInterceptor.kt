/*
 * Adds a bearer Authorization header and a JSON Content-Type to every request passing through an
 * OkHttp chain.
 */
package com.elvavia.taxi.features.favourites.retrofit

import com.elvavia.taxi.util.TokenPreference
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

class FavouritesInterceptor : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        // The token is read on each request, so a newly stored token applies to the next call
        // without rebuilding the client.
        val requestBuilder = chain.request()
                .newBuilder()
                .addHeader("Authorization", "Bearer ${TokenPreference.getToken()}")
                .addHeader("Content-Type", "application/json; charset=utf-8")
        return chain.proceed(requestBuilder.build())
    }
}
