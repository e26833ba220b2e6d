package com.elvavia.taxi.features.chat.dto

import com.google.gson.annotations.SerializedName

/**
 * Times are epoch seconds. location is "lat,lng" text.
 */
data class ChatMessageDTO(
    @SerializedName("id")
    val id: Long?,
    @SerializedName("created_at")
    val createdAt: Long?,
    @SerializedName("request_status")
    val requestStatus: String?,
    @SerializedName("is_hidden")
    val isHidden: Boolean?,
    @SerializedName("chat_action")
    val chatAction: String?,
    @SerializedName("text")
    val text: String?,
    @SerializedName("read_at")
    val readAt: Long?,
    @SerializedName("payload")
    val payload: ChatMessagePayloadDTO?,
    @SerializedName("related_message_id")
    val relatedMessageId: Long?,
    @SerializedName("is_pinned")
    val isPinned: Boolean?,
    @SerializedName("location")
    val location: String?
)
