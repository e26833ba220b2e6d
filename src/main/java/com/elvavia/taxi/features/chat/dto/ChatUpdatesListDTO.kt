package com.elvavia.taxi.features.chat.dto

import com.google.gson.annotations.SerializedName

/**
 * An "updates" message whose payload is a list of updates.
 */
data class ChatUpdatesListDTO(
    @SerializedName("payload")
    val payload: List<ChatUpdateDTO>?,
    @SerializedName("type")
    val type: String?
)
