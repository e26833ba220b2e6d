/*
 * Builds the Retrofit service for user account requests, decoding JSON with Gson and returning
 * RxJava 2 types. Each request runs through the OkHttp interceptors in the order they are added:
 * UserAccountInterceptor, then whatever addChuckerInterceptor adds, then BASIC logging, then
 * SpamInterceptor.
 */
package com.elvavia.taxi.features.useraccount.retrofit

import com.elvavia.taxi.api.retrofit.UniversalServices
import com.elvavia.taxi.extension.addChuckerInterceptor
import com.elvavia.taxi.interactor.SpamInterceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class UserAccountClient {
    /**
     * Built on first access against the START base URL as it stands then; each UserAccountClient
     * instance builds its own Retrofit and OkHttp client.
     */
    val userAccountService: UserAccountService by lazy {
        Retrofit.Builder()
            .client(createOkHttpClient())
            .baseUrl(UniversalServices.START_SERVICE_ENDPOINT_PROD)
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(UserAccountService::class.java)
    }

    private fun createOkHttpClient(): OkHttpClient {
        // OkHttp runs application interceptors in the order added, so the logger sees the request
        // as UserAccountInterceptor has already changed it.
        return OkHttpClient.Builder()
            .addInterceptor(UserAccountInterceptor())
            .addChuckerInterceptor()
            .addInterceptor(HttpLoggingInterceptor().apply {
                // BASIC logs only the request and response lines, without headers or bodies.
                level = HttpLoggingInterceptor.Level.BASIC
            })
            .addInterceptor(SpamInterceptor)
            .build()
    }
}
