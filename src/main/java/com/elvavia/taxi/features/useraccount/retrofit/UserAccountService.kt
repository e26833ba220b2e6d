/*
 * Retrofit endpoints for the current passenger's account, all on passenger/me. Two reads differ
 * only by an optional query parameter, and a PUT sends changes; every call returns a Flowable of
 * UserAccountDTO.
 */
package com.elvavia.taxi.features.useraccount.retrofit

import com.elvavia.taxi.features.useraccount.retrofit.dto.UserAccountDTO
import com.elvavia.taxi.features.useraccount.retrofit.dto.UserAccountUpdateDTO

import io.reactivex.Flowable

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PUT
import retrofit2.http.Query

interface UserAccountService {

    @GET("passenger/me")
    fun get(): Flowable<UserAccountDTO>

    /**
     * Same path as get, but with the serviceId appended as a query, e.g. 5 gives
     * passenger/me?service_code=5.
     */
    @GET("passenger/me")
    fun getWithPromotionCodes(
        @Query(value = "service_code") serviceId: Long
    ): Flowable<UserAccountDTO>

    /**
     * The body's empty fields are held as null, so the JSON carries null for them rather than
     * empty text.
     */
    @PUT("passenger/me")
    fun update(@Body account: UserAccountUpdateDTO): Flowable<UserAccountDTO>
}
