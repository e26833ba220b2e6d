/*
 * Retrofit endpoint that fetches addresses for all requested ids, passed in one path segment, as a
 * Flowable stream.
 */
package com.elvavia.taxi.features.address.cloud.retrofit

import io.reactivex.Flowable
import retrofit2.http.GET
import retrofit2.http.Path

interface AddressService {

    @GET("addresser/v1/addresses/app/pass838/{ids}")
    fun getAddresses(@Path("ids") ids: String): Flowable<GsonAddressResponse>

}
