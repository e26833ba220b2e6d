package com.elvavia.taxi.features.chat.dto

import com.google.gson.annotations.SerializedName

/**
 * Payload of request_update and trip_updated messages. validTill is epoch seconds.
 */
data class ChatMessagePayloadDTO(
    @SerializedName("status")
    val status: String?,
    @SerializedName("valid_till")
    val validTill: Long?,
    @SerializedName("driver")
    val driver: ChatDriverPayloadDTO?
)
