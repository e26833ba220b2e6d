/*
 * Declares calls for passenger account debts: overdraft balances and repayments, and fallback
 * debts with their payments. Each pay call has a matching status call that looks a payment up by
 * id.
 */
package com.elvavia.taxi.api.retrofit.service

import com.elvavia.taxi.model.Account
import com.elvavia.taxi.model.DebtPayment
import com.elvavia.taxi.model.FallbackDebtsWithRequestResponse
import com.elvavia.taxi.model.Response
import com.elvavia.taxi.model.payment.OverdraftResponse
import com.elvavia.taxi.model.payment.PaymentOverdraftRequest
import io.reactivex.Flowable
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface DebtService {

    @GET("client/api/v1/passenger/account")
    fun getAllOverdrafts(
        @Query("service_id") serviceId: Long
    ): Flowable<Response<Account>>

    /**
     * The overdraft repayment goes as a JSON body, unlike the form-encoded fallback debt payment.
     */
    @POST("client/api/v1/passenger/account/overdraft-repays")
    fun payOverdraft(
        @Body request: PaymentOverdraftRequest
    ): Flowable<Response<OverdraftResponse>>

    @GET("client/api/v1/passenger/account/overdraft-repays/status")
    fun getOverdraftStatus(
        @Query("id") methodPaymentId: String
    ): Flowable<Response<OverdraftResponse>>

    /**
     * Unlike the other calls here, this result is not wrapped in Response.
     */
    @GET("client/api/v1/passenger/account/fallback-debts")
    fun getAllWDebts(@Query("service_id") serviceId: Long): Flowable<FallbackDebtsWithRequestResponse>

    /**
     * Form-encoded, so the debt id and payment method id travel as body fields, not query
     * parameters.
     */
    @POST("client/api/v1/passenger/account/fallback-debts/pay")
    @FormUrlEncoded
    fun payDebt(
        @Field("debt_id") debtId: String,
        @Field("payment_method_id") paymentMethodId: String
    ): Flowable<Response<DebtPayment>>

    @GET("client/api/v1/passenger/account/fallback-payments/status")
    fun getDebtStatus(@Query("id") id: String): Flowable<Response<DebtPayment>>
}
