/*
 * Gson model of a chat connect message: a type string plus an optional payload.
 */
package com.elvavia.taxi.features.chat.dto

import com.google.gson.annotations.SerializedName

data class ChatConnectDTO(
    @SerializedName("payload")
    val payload: ChatConnectPayloadDTO?,
    @SerializedName("type")
    val type: String?
)
