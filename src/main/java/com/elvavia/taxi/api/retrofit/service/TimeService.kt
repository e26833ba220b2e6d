/*
 * Calls the time endpoint for a service, ignoring any body.
 */
package com.elvavia.taxi.api.retrofit.service

import io.reactivex.Completable
import retrofit2.http.GET
import retrofit2.http.Query

interface TimeService {
    @GET("time")
    fun time(@Query("service_id") id: Long): Completable
}
