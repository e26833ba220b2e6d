/*
 * Holds the payload for every envelope type in one flat class, where each type fills its own
 * subset of fields and leaves the others null. The grouping comments name which message type uses
 * which fields.
 */
package com.elvavia.taxi.features.chat.dto

import com.google.gson.annotations.SerializedName

/**
 * Every field defaults to null so that factories can set just the fields they need by name.
 * chatId, requestUUID, time and id are each set by more than one message type.
 */
data class ChatEnvelopePayloadDTO(
    @SerializedName("chat_id")
    val chatId: Long? = null,

    @SerializedName("text")
    val text: String? = null,

    // get_updates
    @SerializedName("offset")
    val offset: Int? = null,
    @SerializedName("limit")
    val limit: Int? = null,

    @SerializedName("request_uuid")
    val requestUUID: String? = null,

    // read_confirm
    @SerializedName("message_id")
    val messageId: Long? = null,

    // typing
    @SerializedName("is_typing")
    val isTyping: Boolean? = null,

    // commit_updates
    @SerializedName("latest_update_id")
    val latestUpdateId: Long? = null,

    // location
    @SerializedName("accuracy")
    val accuracy: Double? = null,
    @SerializedName("altitude")
    val altitude: Double? = null,
    @SerializedName("lat")
    val lat: Double? = null,
    @SerializedName("lon")
    val lon: Double? = null,
    @SerializedName("bearing")
    val bearing: Double? = null,
    @SerializedName("time")
    val time: Long? = null,

    // disconnect
    @SerializedName("reason")
    val reason: String? = null,

    // image_message
    @SerializedName("image_url")
    val imageUrl: String? = null,
    @SerializedName("id")
    val id: String? = null, // location messages: time as text or request UUID

    // chat:sniff:on
    @SerializedName("chat_uuid")
    val chatUUID: String? = null
)
