/*
 * Declares the Retrofit call that downloads a stored JPEG as a raw response body.
 */
package com.elvavia.taxi.features.photo.retorfit

import io.reactivex.Flowable
import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Path

interface PhotoService {

    /**
     * file_type fills two segments, so type "avatar" and size "small" give
     * .../avatar/{uuid}/avatar_small.jpg.
     */
    @GET("upload/{object_type}/{file_type}/{file_uuid}/{file_type}_{size}.jpg")
    fun getPhoto(
        @Path("object_type") objectType: String,
        @Path("file_uuid") fileUUID: String,
        @Path("file_type") fileType: String,
        @Path("size") size: String
    ): Flowable<ResponseBody>
}
