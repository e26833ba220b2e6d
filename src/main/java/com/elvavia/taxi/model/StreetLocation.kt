package com.elvavia.taxi.model

import com.google.android.gms.maps.model.LatLng
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Point of an address or a favourite. It travels inside Parcelables through Java serialization,
 * so it stays Serializable.
 */
data class StreetLocation(
    @SerializedName("latitude")
    val latitude: Double,
    @SerializedName("longitude")
    val longitude: Double
) : Serializable {

    fun toLatLng(): LatLng = LatLng(latitude, longitude)
}
