/*
 * Gson model of a driver payload; the key loc maps to location, and absent keys leave fields null.
 */
package com.elvavia.taxi.features.chat.dto

import com.google.gson.annotations.SerializedName

data class ChatDriverPayloadDTO(
    @SerializedName("avatar")
    val avatar: String?,
    @SerializedName("name")
    val name: String?,
    @SerializedName("loc")
    val location: ChatLocationDTO?,
    @SerializedName("rating")
    val rating: Double?,
    @SerializedName("id")
    val id: String?
)
