/*
 * One stop of an order, mapped by Gson and Java-serializable, that can give a map coordinate and a
 * localized city name taken from its id and the stored city metadata.
 */
package com.elvavia.taxi.model.order

import com.google.android.gms.maps.model.LatLng
import com.google.gson.annotations.SerializedName
import com.elvavia.taxi.App
import com.elvavia.taxi.model.Location
import com.elvavia.taxi.util.TaxiServicePreference
import java.io.Serializable

data class WayPoint(
    @SerializedName("name")
    var name: String?,

    @SerializedName("location")
    val location: Location,

    @SerializedName("order")
    val order: Int,

    @SerializedName("id")
    val id: String? = "",

    @SerializedName("address_id")
    var addressId: String?,

    @SerializedName("relation_id")
    val relationId: String?,

    @SerializedName("type")
    val type: String?,
) : Serializable {

    companion object {
        private const val serialVersionUID: Long = 1
    }

    /**
     * Lets callers leave out the id; it passes an empty string, the same value the primary
     * constructor uses by default.
     */
    constructor(
        name: String?,
        location: Location,
        order: Int,
        addressId: String?,
        relationId: String?,
        type: String?
    ) : this(
        name,
        location,
        order,
        "",
        addressId,
        relationId,
        type
    )

    /**
     * addressId is used when it is non-null and relationId otherwise, so the result is null only
     * when both are null.
     */
    fun getAddresserId() = addressId ?: relationId

    // The city code is the numeric prefix of the addresser id, before the first "-"
    fun getCityName(): String {
        val cityMeta = TaxiServicePreference.cityMeta
        // For example, "12-abc" yields 12, while a null id or a prefix such as "ab" ends the call
        // with an empty string.
        val locCode = getAddresserId()
            ?.split("-")
            ?.firstOrNull()
            ?.toIntOrNull()
            ?: return ""
        val currentCity = cityMeta.firstOrNull { it.code == locCode }
            ?: return ""
        // Uses the localized value for locName first, then the city key, then an empty string.
        return currentCity.locName?.let { App.localeDao().get(it) }?.value
            ?: currentCity.key
            ?: ""
    }

    fun toLatLng(): LatLng =
        LatLng(
            location.lat,
            location.lng
        )
}
