/*
 * Declares calls for listing payment methods, paging notifications, fetching unread ones, marking
 * them read, showing one by id, and getting or refreshing a socket token.
 */
package com.elvavia.taxi.api.retrofit.service

import com.elvavia.taxi.model.NotificationDto
import com.elvavia.taxi.model.RefreshToken
import com.elvavia.taxi.model.SocketToken
import com.elvavia.taxi.model.payment.PaymentMethod
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface StartService {

    /*** Payment http methods */
    @GET("passenger/payment_method")
    fun getPayments(): Flowable<List<PaymentMethod>>


    /*** Notifications */
    @GET("passenger/notifications/last")
    fun getNotifications(
        @Query("service") service: Long,
        @Query("page") page: Int,
        @Query("os") os: String,
        @Query("limit") limit: Int,
    ): Flowable<List<NotificationDto>>

    /**
     * Uses the same service and os filters as the paged list, but with no page or limit.
     */
    @GET("passenger/notifications/unread")
    fun getUnreadNotifications(
        @Query("service") service: Long,
        @Query("os") os: String
    ): Flowable<List<NotificationDto>>

    @PUT("passenger/notifications/commit")
    fun readNotifications(): Completable

    /**
     * Returns a Single, so it emits one notification or an error.
     */
    @GET("passenger/notifications/show/{id}")
    fun getNotification(
        @Path("id") id: String
    ): Single<NotificationDto>


    /*** Socket token */
    @GET("passenger/oauth/token")
    fun getSocketToken(): Flowable<SocketToken>

    /**
     * Posts the RefreshToken as a JSON body and returns a SocketToken, the same type
     * getSocketToken returns.
     */
    @POST("passenger/oauth/refresh")
    fun updateSocketToken(@Body token: RefreshToken): Flowable<SocketToken>
}
