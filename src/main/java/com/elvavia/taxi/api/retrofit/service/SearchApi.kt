/*
 * Declares geocoding calls: reverse lookup from coordinates, batch address translation by id, and
 * text search within a city.
 */
package com.elvavia.taxi.api.retrofit.service

import com.elvavia.taxi.App
import com.elvavia.taxi.model.Address
import com.elvavia.taxi.model.CityData
import io.reactivex.Flowable
import retrofit2.http.GET
import retrofit2.http.Query

interface SearchApi {

    /**
     * This default reads appLocale while translate reads supportedAppLocale, so callers omitting
     * lang may get different languages.
     */
    @GET("geocode/reverse")
    fun getAddressByGeo(
        @Query("lat") lat: Double,
        @Query("lon") lng: Double,
        @Query("lang") lang: String = App.appLocale.raw.language
    ): Flowable<CityData>

    @GET("addresses/get/multi")
    fun translate(
        @Query("id") list: Set<String>,
        @Query("lang") lang: String = App.supportedAppLocale.raw.language
    ): Flowable<Map<String, Address>>

    /**
     * Retrofit drops null street_id or user_id values from the query.
     */
    @GET("geocode")
    fun getAddress(
        @Query("city") city: String,
        @Query("query") query: String,
        @Query("lang") lang: String,
        @Query("template") template: String,
        @Query("street_id") streetId: String?,
        @Query("user_id") userId: String?,
        @Query("user_type") userType: String = "passenger",
    ): Flowable<CityData>
}
