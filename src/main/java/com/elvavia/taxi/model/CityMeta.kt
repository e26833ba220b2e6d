/*
 * Gson model of city metadata; every field is nullable, so a missing JSON key leaves it null.
 */
package com.elvavia.taxi.model

import com.google.gson.annotations.SerializedName

data class CityMeta (
    @SerializedName("key")
    val key: String?,
    @SerializedName("code")
    val code: Int?,
    @SerializedName("loc_name")
    val locName: String?,
    @SerializedName("location")
    val location: Location?,
)
