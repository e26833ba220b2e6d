/*
 * Decorator over another PhotoInteractor that keeps recent driver icons, keyed by uuid, in a list
 * held through StorageProperty. A hit is decoded from its stored string and emitted at once; a
 * miss fetches from origin on the io scheduler, appends the result, trims the list and writes it
 * back before emitting.
 */
package com.elvavia.taxi.features.photo.interactor

import android.graphics.Bitmap
import com.elvavia.taxi.util.BitmapConverter
import com.elvavia.taxi.util.StorageProperty
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class CachedPhotoInteractor(
        private val origin: PhotoInteractor = DefaultPhotoInteractor(),
        internal val maxCacheSize: Int = 2
) : PhotoInteractor {

    private var cachedDriverPhotos by StorageProperty<List<CachedBitmap>>(mutableListOf())

    override fun getDriverSmallIcon(uuid: String) = Single.create<Bitmap> { emitter ->
        val cachedBitmaps = cachedDriverPhotos.toMutableList()
        val cachedBitmap = cachedBitmaps.firstOrNull { it.uuid == uuid }?.bitmap
        if (cachedBitmap == null) {
            // With the default limit of 2, a cache holding A and B that fetches C ends up holding
            // B and C.
            emitter.setDisposable(origin.getDriverSmallIcon(uuid)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ bitmap ->
                        cachedBitmaps += CachedBitmap(uuid, bitmap)
                        // Drop the oldest entries beyond the cache limit
                        while (cachedBitmaps.size > maxCacheSize) cachedBitmaps.removeFirst()
                        cachedDriverPhotos = cachedBitmaps
                        emitter.onSuccess(bitmap)
                    }, emitter::onError))
        } else emitter.onSuccess(cachedBitmap)
    }

    /**
     * Holds the bitmap as the String from BitmapConverter.compress, and the bitmap getter decodes
     * it again on every access.
     */
    private class CachedBitmap(val uuid: String, val bitmapString: String) {

        constructor(uuid: String, bitmap: Bitmap) : this(uuid, BitmapConverter().compress(bitmap))

        val bitmap: Bitmap get() = BitmapConverter().decompress(bitmapString)
    }
}
