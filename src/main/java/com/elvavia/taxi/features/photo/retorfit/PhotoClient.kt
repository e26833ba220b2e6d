/*
 * Builds the Retrofit client for photo downloads. A lazily created PhotoService sends its calls
 * through an OkHttp client with a chain of interceptors. Calls return RxJava 2 types, and Gson is
 * registered as the body converter.
 */
package com.elvavia.taxi.features.photo.retorfit

import com.elvavia.taxi.api.retrofit.UniversalServices
import com.elvavia.taxi.extension.addChuckerInterceptor
import com.elvavia.taxi.features.address.cloud.retrofit.AddressInterceptor
import com.elvavia.taxi.interactor.SpamInterceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class PhotoClient {
    /**
     * Built on first access and then reused. Each new PhotoClient builds its own Retrofit and
     * OkHttp instances.
     */
    val service: PhotoService by lazy {
        Retrofit.Builder()
            .client(createOkHttpClient())
            .baseUrl(UniversalServices.PHOTO_ENDPOINT)
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(PhotoService::class.java)
    }

    private fun createOkHttpClient(): OkHttpClient {
        // Interceptors added with addInterceptor run in the order added. AddressInterceptor sees
        // each request first and SpamInterceptor sees it last.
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
