package com.elvavia.taxi.features.chat.dto

import com.google.gson.annotations.SerializedName

/**
 * An "updates" message whose payload is one update object instead of a list.
 */
data class ChatSingleUpdateDTO(
    @SerializedName("payload")
    val payload: ChatUpdateDTO?,
    @SerializedName("type")
    val type: String?
)
