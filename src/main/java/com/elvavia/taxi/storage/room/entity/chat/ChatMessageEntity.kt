/*
 * Holds one chat message with a Moshi-generated adapter; only id and createdAt are required, every
 * other field may be null, and the payload relies on ChatMessagePayloadConverter.
 */
package com.elvavia.taxi.storage.room.entity.chat

import androidx.room.TypeConverters
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@TypeConverters(ChatMessagePayloadConverter::class)
data class ChatMessageEntity(
    val id: Long,
    val createdAt: Long,
    val requestStatus: String?,
    val isHidden: Boolean?,
    val chatAction: String?,
    val text: String?,
    val readAt: Long?,
    val payload: ChatMessagePayloadEntity?,
    val relatedMessageId: Long?,
    val isPinned: Boolean?,
    val location: String?
)
