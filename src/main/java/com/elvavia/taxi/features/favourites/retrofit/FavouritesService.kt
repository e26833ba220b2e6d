/*
 * Retrofit declaration of the passenger address endpoints: listing, creating and updating exchange
 * FavouriteAddressDTO bodies as RxJava Flowables, while deleting names one entry by uuid and
 * yields only completion.
 */
package com.elvavia.taxi.features.favourites.retrofit

import io.reactivex.Completable
import io.reactivex.Flowable
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

interface FavouritesService {

    @GET("passenger/addresses")
    fun getAll(): Flowable<List<FavouriteAddressDTO>>

    @POST("passenger/addresses")
    fun create(@Body favourite: FavouriteAddressDTO): Flowable<FavouriteAddressDTO>

    @PUT("passenger/addresses")
    fun update(@Body favourite: FavouriteAddressDTO): Flowable<FavouriteAddressDTO>

    /**
     * Takes a non-null uuid while the DTO's uuid is nullable, so callers must unwrap it first.
     */
    @DELETE("passenger/addresses/{uuid}")
    fun delete(@Path("uuid") uuid: String): Completable
}
