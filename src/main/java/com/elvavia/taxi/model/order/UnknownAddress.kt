/*
 * Gson-mapped payload holding missing address text, an optional comment, a service id and a
 * location, with completeness checks.
 */
package com.elvavia.taxi.model.order

import com.google.gson.annotations.SerializedName
import com.elvavia.taxi.model.Location
import com.elvavia.taxi.util.TaxiServicePreference

data class UnknownAddress(
    @SerializedName("service_id") val serviceId: Long = TaxiServicePreference.getTaxiService()?.id ?: 0,
    @SerializedName("missing_address") val missingAddress: String = "",
    @SerializedName("comment") val comment: String? = null,
    @SerializedName("location") val location: Location = Location(0.0, 0.0)
) {
    /**
     * Service id falls back to 0 when no service is stored, failing here; both coordinates must
     * exceed 0, so lng -73.5 fails.
     */
    fun isValid() = serviceId > 0 && missingAddress.isNotEmpty() && location.lat > 0
            && location.lng > 0

    fun hasLocation() = location.lat != 0.0 && location.lng != 0.0
}
