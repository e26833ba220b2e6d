package com.elvavia.taxi.model

import com.google.android.gms.maps.model.LatLng
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A point as the server sends it, {"lat", "lng"}. Built either positionally or with the
 * latitude/longitude names; read as lat and lng.
 */
data class Location(
    @SerializedName("lat")
    val latitude: Double,
    @SerializedName("lng")
    val longitude: Double
) : Serializable {

    val lat: Double
        get() = latitude

    val lng: Double
        get() = longitude

    fun toLatLng(): LatLng = LatLng(latitude, longitude)
}
