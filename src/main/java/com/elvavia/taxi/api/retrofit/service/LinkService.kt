/*
 * Resolves a short link code via s/{code} and returns Retrofit's raw Response.
 */
package com.elvavia.taxi.api.retrofit.service

import io.reactivex.Flowable
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path

interface LinkService {

    @GET("s/{code}")
    fun getAppLink(@Path("code") deepLinkCode: String): Flowable<Response<Any>>
}
