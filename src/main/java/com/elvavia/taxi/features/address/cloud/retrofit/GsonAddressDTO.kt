/*
 * Raw address record as Gson parses it, with every field nullable because any key may be missing
 * from the JSON.
 */
package com.elvavia.taxi.features.address.cloud.retrofit

import com.google.gson.annotations.SerializedName

/**
 * MapAddressDTO's secondary constructor turns each null field here into an empty string.
 */
class GsonAddressDTO(
    @SerializedName("id") val id: String?,
    @SerializedName("archive") val archive: String?,
    @SerializedName("details") val details: String?,
    @SerializedName("map") val map: String?,
    @SerializedName("my") val my: String?,
    @SerializedName("receipt") val receipt: String?,
    @SerializedName("search") val search: String?,
    @SerializedName("searchmap") val searchMap: String?,
    @SerializedName("start") val start: String?
)
