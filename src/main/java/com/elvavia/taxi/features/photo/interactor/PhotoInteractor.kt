/*
 * Source of driver icon bitmaps, looked up by driver uuid as one asynchronous result.
 */
package com.elvavia.taxi.features.photo.interactor

import android.graphics.Bitmap
import io.reactivex.Single

interface PhotoInteractor {

    fun getDriverSmallIcon(uuid: String): Single<Bitmap>
}
