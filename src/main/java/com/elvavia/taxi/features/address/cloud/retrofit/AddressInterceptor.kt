/*
 * Adds an Accept-Language header with the language of App.supportedAppLocale to every request
 * passing through this OkHttp interceptor.
 */
package com.elvavia.taxi.features.address.cloud.retrofit

import com.elvavia.taxi.App
import okhttp3.Interceptor
import okhttp3.Response

class AddressInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        return chain.proceed(
            chain.request()
                .newBuilder()
                .addHeader("Accept-Language", App.supportedAppLocale.raw.language)
                .build()
        )
    }

}
