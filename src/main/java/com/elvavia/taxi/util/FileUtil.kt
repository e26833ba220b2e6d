package com.elvavia.taxi.util

import android.content.Context
import androidx.annotation.DrawableRes
import com.elvavia.taxi.extension.getBitmap
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory

object FileUtil {

    /**
     * Draws a (vector) drawable at its intrinsic size into a marker icon.
     */
    fun bitmapDescriptorFromVector(context: Context, @DrawableRes vectorResId: Int): BitmapDescriptor =
        BitmapDescriptorFactory.fromBitmap(context.getBitmap(vectorResId))
}
