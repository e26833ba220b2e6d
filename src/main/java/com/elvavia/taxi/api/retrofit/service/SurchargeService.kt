/*
 * Declares calls for post-payments: list them, pay or cancel one by id, and look up a status.
 */
package com.elvavia.taxi.api.retrofit.service

import com.elvavia.taxi.model.Response
import com.elvavia.taxi.model.surcharge.PostPayment
import com.elvavia.taxi.model.surcharge.PostPaymentData
import io.reactivex.Completable
import io.reactivex.Flowable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface SurchargeService {
    @GET("client/api/v1/passenger/post-payments")
    fun getAllPayments(): Flowable<Response<List<PostPayment>>>

    /**
     * Pay and cancel return Completable, so they yield no body; status is fetched separately by
     * id.
     */
    @POST("client/api/v1/passenger/post-payments/pay")
    @FormUrlEncoded
    fun pay(
        @Field("id") id: String,
        @Field("payment_method_id") paymentMethodId: String
    ): Completable

    @POST("client/api/v1/passenger/post-payments/cancel")
    @FormUrlEncoded
    fun cancel(@Field("id") id: String): Completable


    /**
     * Unlike getAllPayments, this result is not wrapped in Response.
     */
    @GET("client/api/v1/passenger/post-payments/status")
    fun getStatus(@Query("id") id: String): Flowable<PostPaymentData>
}
