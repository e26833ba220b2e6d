/*
 * Stores at most one text message per chat, because chatId is the Room primary key.
 */
package com.elvavia.taxi.storage.room.entity.chat

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.elvavia.taxi.features.chat.dto.ChatEnvelopeDTO

@Entity
data class UnsentMessageEntity (
    val message: String,
    @PrimaryKey val chatId: Long,
    val createdAt: Long
) : ChatMessageUI {

    /**
     * A null payload gives empty text and chatId 0, and createdAt defaults to the current time in
     * milliseconds.
     */
    constructor(envelope: ChatEnvelopeDTO, createdAt: Long = System.currentTimeMillis()) : this(
        message = envelope.payload?.text ?: "",
        chatId = envelope.payload?.chatId ?: 0,
        createdAt = createdAt
    )

    /**
     * createdAt is not carried into the rebuilt envelope.
     */
    fun toChatEnvelope(): ChatEnvelopeDTO {
        return ChatEnvelopeDTO.newTextMessage(
            chatId,
            message
        )
    }

}
