/*
 * Retrofit endpoint that fetches translation strings for a language as a reactive key-value map.
 */
package com.elvavia.taxi.api.retrofit.service

import io.reactivex.Flowable
import retrofit2.http.GET
import retrofit2.http.Query

interface LocalizationService {

    @GET("public/assets/translations")
    fun local(@Query("lang") lang: String): Flowable<Map<String, String>>

}
