package com.elvavia.taxi.features.chat.dto

import com.google.gson.annotations.SerializedName

/**
 * Missing keys stay null; the parser stores 0.0 for them.
 */
data class ChatLocationDTO(
    @SerializedName("latitude")
    val latitude: Double?,
    @SerializedName("longitude")
    val longitude: Double?
)
