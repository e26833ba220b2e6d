/*
 * Exposes a Retrofit AddressService backed by its own OkHttp client, with Gson body conversion and
 * RxJava 2 call adapters so service methods can return Rx types. Requests pass the interceptors in
 * the order they are added, so the logging step sees each request after AddressInterceptor has
 * run, and SpamInterceptor comes last.
 */
package com.elvavia.taxi.features.address.cloud.retrofit

import com.elvavia.taxi.api.retrofit.UniversalServices
import com.elvavia.taxi.extension.addChuckerInterceptor
import com.elvavia.taxi.interactor.SpamInterceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class AddressClient {
    /**
     * Built on first access against the addresses base URL as it stands then; each AddressClient
     * instance builds its own Retrofit and OkHttp client.
     */
    val addressService: AddressService by lazy {
        // RxJava2CallAdapterFactory.create() sets no scheduler, so each call runs on whichever
        // scheduler the subscriber picks.
        Retrofit.Builder()
            .client(createOkHttpClient())
            .baseUrl(UniversalServices.ADDRESSES_ENDPOINT_PROD)
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(AddressService::class.java)
    }

    private fun createOkHttpClient(): OkHttpClient {
        return OkHttpClient.Builder()
            .addInterceptor(AddressInterceptor())
            .addChuckerInterceptor()
            .addInterceptor(HttpLoggingInterceptor().apply {
                // BASIC logs only the request and response lines, not headers or bodies.
                level = HttpLoggingInterceptor.Level.BASIC
            })
            .addInterceptor(SpamInterceptor)
            .build()
    }
}
