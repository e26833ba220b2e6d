/*
 * Declares calls for adding and removing passenger payment methods, repaying an overdraft and
 * registering Google Pay data.
 */
package com.elvavia.taxi.api.retrofit.service

import com.google.gson.JsonObject
import com.elvavia.taxi.model.payment.AddPaymentResponse
import com.elvavia.taxi.model.payment.GooglePayResponse
import com.elvavia.taxi.model.payment.PaymentOverdraftRequest
import com.elvavia.taxi.model.payment.PaymentRequest
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.POST
import retrofit2.http.Path

interface PaymentService {

    @DELETE("passenger/payment_method/{paymentMethodId}")
    fun removePayment(@Path("paymentMethodId") id: String): Completable

    /*** Payment http methods */
    @POST("passenger/payment_method")
    fun addPayment(@Body paymentRequest: PaymentRequest): Flowable<AddPaymentResponse>

    /**
     * The leading slash makes Retrofit resolve this path from the host root, dropping any path in
     * the base URL, unlike the relative paths beside it.
     */
    @POST("/api/v1/passenger/account/overdraft-repays")
    fun repaysOverdraft(@Body overdraftRequest: PaymentOverdraftRequest): Completable


    /**
     * The token is sent as an untyped JSON object body.
     */
    @POST("passenger/google_pay/register")
    fun sendGooglePayInfo(@Body token: JsonObject): Single<GooglePayResponse>
}
