package com.elvavia.taxi.features.chat.dto

import com.google.gson.annotations.SerializedName

/**
 * One update log entry. messageType is e.g. "text", "chat_status_updated", "request_update",
 * "trip_updated" or "location".
 */
data class ChatUpdateDTO(
    @SerializedName("id")
    val id: Long?,
    @SerializedName("user")
    val user: ChatUserDTO?,
    @SerializedName("message_type")
    val messageType: String?,
    @SerializedName("message")
    val message: ChatMessageDTO?,
    @SerializedName("chat")
    val chat: ChatDTO?
)
