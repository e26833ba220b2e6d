/*
 * Fetches a driver's small avatar through PhotoService and decodes the response body into a
 * Bitmap, taking only the first emission and failing if none arrives.
 */
package com.elvavia.taxi.features.photo.interactor

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.elvavia.taxi.features.photo.retorfit.PhotoClient
import com.elvavia.taxi.features.photo.retorfit.PhotoService
import io.reactivex.Single

class DefaultPhotoInteractor(private val service: PhotoService = PhotoClient().service) : PhotoInteractor {

    override fun getDriverSmallIcon(uuid: String): Single<Bitmap> =
            service.getPhoto("drivers", uuid, "avatar", "t")
                    .firstOrError()
                    .map { it.byteStream().use { stream -> BitmapFactory.decodeStream(stream) } }
}
