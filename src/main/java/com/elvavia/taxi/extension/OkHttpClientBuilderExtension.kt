/*
 * Adds a Chucker interceptor, built with the application context, to an OkHttp client builder and
 * returns the builder for chaining.
 */
package com.elvavia.taxi.extension

import com.chuckerteam.chucker.api.ChuckerInterceptor
import com.elvavia.taxi.App
import okhttp3.OkHttpClient

fun OkHttpClient.Builder.addChuckerInterceptor(): OkHttpClient.Builder {
    return addInterceptor(
        ChuckerInterceptor.Builder(App.instance)
            .build()
    )
}
