package com.elvavia.taxi.model

import com.google.gson.annotations.SerializedName

/**
 * The driver's current position, wrapped under "data" like the other responses.
 */
class LocationResponse(
    @SerializedName("data")
    val dataLocation: DataLocation
)
