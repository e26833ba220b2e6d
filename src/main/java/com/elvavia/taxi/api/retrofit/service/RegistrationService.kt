/*
 * Declares the phone login flow and device updates: a phone number and country start login, the
 * confirm call exchanges a LoginConfirmRequest for a Token, and call-request posts a
 * RequestAutoCall.
 */
package com.elvavia.taxi.api.retrofit.service

import com.elvavia.taxi.model.Token
import com.elvavia.taxi.model.register.LoginConfirmRequest
import com.elvavia.taxi.model.register.LoginResponse
import com.elvavia.taxi.model.register.RequestAutoCall
import io.reactivex.Completable
import io.reactivex.Flowable
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.PUT

interface RegistrationService {

    @POST("client/api/v2/passenger/logout")
    fun logout(): Completable

    /**
     * Form-encoded, so phone_number and country are sent as body fields.
     */
    @POST("client/api/v2/passenger/login")
    @FormUrlEncoded
    fun sendPhoneToServer(
        @Field("phone_number") phone_number: String,
        @Field("country") country: String
    ):
        Flowable<LoginResponse>

    @POST("client/api/v2/passenger/login/confirm")
    fun sendDataRegistrationToServer(
        @Body loginRequest: LoginConfirmRequest
    ): Flowable<Token>

    /**
     * Both device updates PUT the same path, each sending one form field.
     */
    @PUT("client/api/v1/passenger/device")
    @FormUrlEncoded
    fun updateToken(@Field("firebase_token") token: String): Completable

    @PUT("client/api/v1/passenger/device")
    @FormUrlEncoded
    fun updateLanguage(@Field("lang") lang: String): Completable

    @POST("client/api/v2/passenger/login/call-request")
    fun requestAutoCall(
        @Body requestAutoCall: RequestAutoCall
    ): Completable

}
