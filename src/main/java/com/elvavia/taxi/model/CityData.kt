/*
 * Gson model of a response holding two lists of Address: data and suggestions.
 */
package com.elvavia.taxi.model

import com.google.gson.annotations.SerializedName

data class CityData(
    @SerializedName("data")
    val data: List<Address>,
    @SerializedName("suggestions")
    val suggestions: List<Address>
)
