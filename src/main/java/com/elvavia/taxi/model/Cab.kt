/*
 * Holds one cab's ID, bearing and location, read from JSON by Gson.
 */
package com.elvavia.taxi.model

import com.google.gson.annotations.SerializedName

data class Cab(
    @SerializedName("id")
    val id: String,
    @SerializedName("bearing")
    val bearing: Double,
    @SerializedName("location")
    val location: Location
)
