/*
 * Driver coordinates as Gson reads them from a location response's data object.
 */
package com.elvavia.taxi.model

import com.google.gson.annotations.SerializedName

class DataLocation(
    @SerializedName("lat")
    val lat: Double,
    @SerializedName("lng")
    val lng: Double
)
