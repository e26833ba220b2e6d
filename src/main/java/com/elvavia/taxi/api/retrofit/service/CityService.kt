/*
 * Declares one call that fetches city metadata as a list inside the Response envelope.
 */
package com.elvavia.taxi.api.retrofit.service

import com.elvavia.taxi.model.CityMeta
import com.elvavia.taxi.model.Response
import io.reactivex.Flowable
import retrofit2.http.GET

interface CityService {

    @GET("client/api/v1/passenger/app/cities")
    fun getCityMeta(): Flowable<Response<List<CityMeta>>>
}
